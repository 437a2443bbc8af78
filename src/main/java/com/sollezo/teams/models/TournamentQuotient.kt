/*
 * Mutable, all-nullable record of a team's tournament standing: points, games played, goal
 * difference, quotient.
 */
package com.sollezo.teams.models

data class TournamentQuotient(
    var id: String?,
    var name: String?,
    var image: String?,
    var totalPoints: Int?,
    var totalPlayedGames: Int?,
    var diffGoals: Int?,
    var quotient: Float?,
    var tournamentID: Int?,
    var teamID: Int?
)
