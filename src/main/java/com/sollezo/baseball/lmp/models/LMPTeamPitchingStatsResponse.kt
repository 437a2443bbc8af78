/*
 * Wraps a list of pitching stats in a single response field.
 */
package com.sollezo.baseball.lmp.models

data class LMPTeamPitchingStatsResponse(
    val response: List<LMPPitchingStat>
)
