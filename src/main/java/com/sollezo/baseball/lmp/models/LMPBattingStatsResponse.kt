/*
 * Wraps the list of batting stats that the stats/batting endpoint returns under response.
 */
package com.sollezo.baseball.lmp.models

data class LMPBattingStatsResponse(
    val response: List<LMPBattingStat>
)
