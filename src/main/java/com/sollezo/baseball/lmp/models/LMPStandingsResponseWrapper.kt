package com.sollezo.baseball.lmp.models

// Wrapper for the entire response
data class LMPStandingsResponseWrapper(
    val response: LMPStandingsResponse
)
