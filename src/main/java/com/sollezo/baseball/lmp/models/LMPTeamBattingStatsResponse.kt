/*
 * Wraps a list of batting stats in a single response field.
 */
package com.sollezo.baseball.lmp.models

data class LMPTeamBattingStatsResponse(
    val response: List<LMPBattingStat>
)
