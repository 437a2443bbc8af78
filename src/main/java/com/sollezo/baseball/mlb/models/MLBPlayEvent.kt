/*
 * Serializable record of one play event that joins its details, count and optional pitch data.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlayEvent(
    val details: MLBPlayEventDetails,
    val count: MLBPlayCount,
    var index: Int? = null,
    val pfxId: String,
    val playId: String,
    val pitchNumber: Int,
    val startTime: String,
    val endTime: String,
    val isPitch: Boolean,
    val type: String,
    val pitchData: MLBPlayEventPitchData? = null,
): Serializable
