/*
 * Immutable description of one league, Serializable so whole instances can go through Java
 * serialization.
 */
package com.sollezo.baseball.repositories

import java.io.Serializable

data class LeagueItem(
        val name: String,
        val shortName: String,
        val image: String,
        val mlbLeagueIds: List<String>,
        val mlbSportId: String,
        val season: String
) : Serializable
