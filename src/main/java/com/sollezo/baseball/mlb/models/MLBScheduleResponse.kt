/*
 * Top level of a schedule response: overall counts plus per-date entries that carry their own
 * counts.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBScheduleResponse(
    val totalItems: Int,
    val totalEvents: Int,
    val totalGames: Int,
    val totalGamesInProgress: Int,
    val dates: List<MLBScheduleDate>
) : Serializable
