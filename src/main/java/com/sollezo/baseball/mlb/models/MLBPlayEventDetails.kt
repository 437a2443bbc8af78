/*
 * Serializable text and flags for an event; call is a nullable var, so it may be absent or
 * replaced.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlayEventDetails(
    val description: String,
    val code: String,
    val ballColor: String,
    val trailColor: String,
    val isInPlay: Boolean,
    val isStrike: Boolean,
    val isBall: Boolean,
    var call: MLBPlayEventDetailsType?
): Serializable
