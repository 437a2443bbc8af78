/*
 * Declares the suspend calls for fetching a game's live feed, games between two dates, a filtered
 * schedule and standings; callers pass Date values and lists, and formatting them for the request
 * is left to the implementation.
 */
package com.sollezo.baseball.mlb.repositories

import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.models.MLBLiveFeed
import com.sollezo.baseball.mlb.models.MLBStandingsResponse
import java.util.Date

interface StatsApiRepository {
    suspend fun getGameLiveFeed(gamePk: String): MLBLiveFeed
    /**
     * Takes no team argument, so the implementation decides which team's games are returned.
     */
    suspend fun getTeamMatchesByDateRange(startDate: Date, endDate: Date): List<MLBGame>
    /**
     * Every filter defaults to null, so a caller names only the filters it needs.
     */
    suspend fun getSchedule(
        teamId: String? = null,
        sportId: String? = null,
        leagueIds: List<String>? = null,
        gamePks: List<String>? = null,
        date: Date? = null,
        startDate: Date? = null,
        endDate: Date? = null,
    ): List<MLBGame>
    /**
     * Overrides cannot redeclare these defaults, so callers that omit standingsTypes get these
     * three types.
     */
    suspend fun getStandings(
        leagueId: String,
        season: String,
        standingsTypes: List<String> = listOf(
            "firstHalf",
            "secondHalf",
            "regularSeason",
        ),
    ): MLBStandingsResponse
}
