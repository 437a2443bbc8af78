/*
 * Holds pitch break and spin values; break angle and length are floats, and the rest are integers.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPitchDataBreaks(
    val breakAngle: Float,
    val breakLength: Float,
    val breakY: Int,
    val spinDirection: Int,
    val spinRate: Int
) : Serializable
