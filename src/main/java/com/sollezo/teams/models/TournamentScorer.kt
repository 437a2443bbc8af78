/*
 * Immutable, all-nullable record of one tournament scorer: goals, with player, team and tournament
 * IDs and images.
 */
package com.sollezo.teams.models

data class TournamentScorer(
    val id: String?,
    val position: String?,
    val name: String?,
    val team: String?,
    val goals: Int?,
    val playerImage: String?,
    val teamLogo: String?,
    val tournamentID: Int?,
    val playerID: Int?,
    val teamID: Int?
)
