/*
 * Records a play's place and status: at-bat index, inning and half-inning, start and end times
 * kept as strings, and four flags; every field is required.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlayAbout(
    val atBatIndex: Int,
    val halfInning: String,
    val inning: Int,
    val startTime: String,
    val endTime: String,
    val isComplete: Boolean,
    val isScoringPlay: Boolean,
    val hasReview: Boolean,
    val hasOut: Boolean,
    val captivatingIndex: Int
) : Serializable
