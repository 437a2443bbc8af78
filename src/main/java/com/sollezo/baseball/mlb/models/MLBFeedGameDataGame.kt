/*
 * Holds a game's identifying and season fields, every value kept as a String, and is Serializable.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBFeedGameDataGame(
    val pk: String,
    val type: String,
    val doubleHeader: String,
    val id: String,
    val gamedayType: String,
    val tiebreaker: String,
    val gameNumber: String,
    val calendarEventID: String,
    val season: String,
    val seasonDisplay: String
) : Serializable
