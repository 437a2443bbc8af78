/*
 * Holds one league's settings for a season, with its nested season date info.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * None of the sixteen fields has a default or allows null, so every value must be given; season is
 * kept as a String.
 */
data class MLBLeague(
    val id: Int,
    val name: String,
    val link: String,
    val abbreviation: String,
    val nameShort: String,
    val seasonState: String,
    val hasWildCard: Boolean,
    val hasSplitSeason: Boolean,
    val hasPlayoffPoints: Boolean,
    val numGames: Int,
    val numTeams: Int,
    val season: String,
    val orgCode: String,
    val conferencesInUse: Boolean,
    val divisionsInUse: Boolean,
    val seasonDateInfo: MLBLeagueSeasonDateInfo
): Serializable
