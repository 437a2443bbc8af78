package com.sollezo.baseball.mlb.models

data class MLBPitchDataBreaks(
    val breakAngle: Float,
    val breakLength: Float,
    val breakY: Int,
    val spinDirection: Int,
    val spinRate: Int
)
