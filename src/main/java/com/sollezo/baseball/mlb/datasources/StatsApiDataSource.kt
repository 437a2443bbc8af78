/*
 * Retrofit interface for the MLB stats API, with relative paths meant to resolve against
 * MLB_STATS_API. Each method is a suspending GET whose body is mapped onto the named model type.
 * Query parameters left null are left out of the URL by Retrofit, so callers pick filters by which
 * arguments they pass.
 */
package com.sollezo.baseball.mlb.datasources

import com.sollezo.baseball.mlb.models.LeagueSeasonsResponse
import com.sollezo.baseball.mlb.models.LeaguesResponse
import com.sollezo.baseball.mlb.models.MLBBoxscore
import com.sollezo.baseball.mlb.models.MLBLinescore
import com.sollezo.baseball.mlb.models.MLBLiveFeed
import com.sollezo.baseball.mlb.models.MLBPlayByPlay
import com.sollezo.baseball.mlb.models.MLBScheduleResponse
import com.sollezo.baseball.mlb.models.MLBStandingsResponse
import com.sollezo.baseball.mlb.models.TeamsResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

const val MLB_STATS_API = "https://statsapi.mlb.com/api/"

interface StatsApiDataSource {

    /**
     * leagueId fills the path, and season and seasons are optional filters.
     */
    @GET("v1/league/{leagueId}")
    suspend fun getLeagueData(@Path("leagueId") leagueId: String, @Query("season") season: String? = null, @Query("seasons") seasons: String? = null): LeaguesResponse

    /**
     * The fixed hydrate query asks for embedded division and team data, and the three arguments
     * are appended after it.
     */
    @GET("v1/standings?hydrate=division,team")
    suspend fun getStandings(@Query("leagueId") leagueId: String, @Query("season") season: String, @Query("standingsTypes") standingsType: String): MLBStandingsResponse

    @GET("v1/seasons/all")
    suspend fun getSeasonsByLeague(@Query("leagueId") leagueId: String): LeagueSeasonsResponse

    /**
     * sportId defaults to "17" unless the caller passes another value.
     */
    @GET("v1/schedule?hydrate=linescore(matchup,runners),stats,team,probablePitcher,decisions,person")
    suspend fun getTeamMatchesByDateRange(@Query("startDate") startDate: String, @Query("endDate") endDate: String, @Query("teamId") teamId: String, @Query("sportId") sportId: String = "17"): MLBScheduleResponse

    /**
     * Uses the same hydrate list as the date-range call, but every filter is optional, so one
     * endpoint serves league, team, game and date lookups.
     */
    @GET("v1/schedule?hydrate=linescore(matchup,runners),stats,team,probablePitcher,decisions,person")
    suspend fun getSchedule(@Query("leagueId") leagueId: String? = null, @Query("teamId") teamId: String? = null, @Query("sportId") sportId: String? = null, @Query("gamePks") gamePks: String? = null, @Query("date") date: String? = null, @Query("startDate") startDate: String? = null, @Query("endDate") endDate: String? = null): MLBScheduleResponse

    /**
     * Unlike the other game calls, this one takes gamePk as an Int.
     */
    @GET("v1/game/{gamePk}/linescore")
    suspend fun getGameLinescore(@Path("gamePk") gamePk: Int): MLBLinescore

    @GET("v1/game/{gamePk}/playByPlay")
    suspend fun getGamePlayByPlay(@Path("gamePk") gamePk: String): MLBPlayByPlay

    @GET("v1/game/{gamePk}/boxscore?language=es")
    suspend fun getGameBoxscore(@Path("gamePk") gamePk: String): MLBBoxscore

    /**
     * The live feed uses the v1.1 path and, like the boxscore, requests language=es.
     */
    @GET("v1.1/game/{gamePk}/feed/live?language=es")
    suspend fun getGameLiveFeed(@Path("gamePk") gamePk: String): MLBLiveFeed

    @GET("v1/teams/{teamId}")
    suspend fun getTeam(@Path("teamId") teamId: String): TeamsResponse
}
