/*
 * Bundles game, timing, status, teams, venue, weather and a String-keyed player map; every field
 * is required.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBFeedGameData(
    val game: MLBFeedGameDataGame,
    val datetime: MLBFeedGameDataDateTime,
    val status: MLBGameStatus,
    val teams: MLBFeedGameDataTeams,
    val players: Map<String, MLBPlayer>,
    val venue: MLBVenue,
    val weather: MLBWeather
) : Serializable
