/*
 * Wraps a list of MLBLeagueSeasonInfo entries under one seasons property.
 */
package com.sollezo.baseball.mlb.models

data class LeagueSeasonsResponse(
    val seasons: List<MLBLeagueSeasonInfo>
)
