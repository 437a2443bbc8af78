/*
 * Retrofit GET calls that fetch a team's match calendar, players and selfie stickers. Each is a
 * suspend function keyed by the teamID query parameter.
 */
package com.sollezo.teams.datasources

import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.models.TeamPlayer
import com.sollezo.teams.models.TeamSticker
import retrofit2.http.GET
import retrofit2.http.Query

interface SollezoTeamDataSource {

    @GET("team/matches")
    suspend fun getTeamCalendar(@Query("teamID") teamID: String): List<CalendarMatch>

    @GET("team/players")
    suspend fun getTeamPlayers(@Query("teamID") teamID: String): List<TeamPlayer>

    @GET("selfie/stickers")
    suspend fun getStickers(@Query("teamID") teamID: String): List<TeamSticker>
}
