package com.sollezo.baseball.lmp.models

// Main standings container
data class LMPStandingsResponse(
    val general: List<LMPStanding>,
    val first: List<LMPStanding>,
    val second: List<LMPStanding>,
    val points: List<LMPTeamPoints>
)
