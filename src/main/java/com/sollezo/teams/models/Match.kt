/*
 * Holds one fixture's sides, scores, schedule and status; only id, both scores and status are
 * required, and everything else defaults to null.
 */
package com.sollezo.teams.models

import java.io.Serializable

/**
 * Scores are Strings, not numbers, and changing any var property changes equals and hashCode.
 */
data class Match(
    val id: String,
    val bmEventID: String? = null,
    var date: String? = null,
    var hour: String? = null,
    val homeTeam: Team? = null,
    var homeScore: String,
    val homeTeamID: String? = null,
    val homeShortName: String? = null,
    val awayTeam: Team? = null,
    var awayScore: String,
    val awayTeamID: String? = null,
    val awayShortName: String? = null,
    val venue: String? = null,
    var status: Int,
    var playByPlayStatus: String? = null,
    var matchStatus: String? = null,
    var roundID: String? = null,
    val league: String? = null,
    val round: String? = null,
    val division: String? = null,
) : Serializable
