/*
 * Wraps a list of MLBLeague entries under one leagues property.
 */
package com.sollezo.baseball.mlb.models

data class LeaguesResponse(
    val leagues: List<MLBLeague>
)
