/*
 * One date's schedule entry: item, event, game and in-progress counts plus that date's MLBGame
 * list.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBScheduleDate(
    val date: String,
    val totalItems: Int,
    val totalEvents: Int,
    val totalGames: Int,
    val totalGamesInProgress: Int,
    val games: List<MLBGame>
) : Serializable
