package com.sollezo.baseball.lmp.models

// Main response wrapper
data class LMPPitchingStatsResponse(
    val response: List<LMPPitchingStat>
)
