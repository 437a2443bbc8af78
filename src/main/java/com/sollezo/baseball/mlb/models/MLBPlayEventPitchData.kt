/*
 * Serializable value of one pitch's coordinates, breaks, speeds, strike-zone bounds and zone;
 * every field is nullable, so callers must handle missing values.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlayEventPitchData(
    val coordinates: MLBPitchDataCoordinates?,
    val breaks: MLBPitchDataBreaks?,
    val endSpeed: Float?,
    val extension: Float?,
    val plateTime: Float?,
    val startSpeed: Float?,
    val strikeZoneBottom: Float?,
    val strikeZoneTop: Float?,
    val zone: Int?
): Serializable
