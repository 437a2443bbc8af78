package com.sollezo.baseball.lmp.models

// Individual standing item
data class LMPStanding(
    val id: String,
    val name: String,
    val team_name: String,
    val wins: Int,
    val losses: Int,
    val percent: String,
    val gb: String,
    val strk: String,
    val header: String,
    var pts: Float,
    val run_average: String,
    val description: String
)
