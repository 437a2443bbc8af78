/*
 * Adapts a data source to the repository interface. It turns Date arguments into month/day/year
 * strings and lists into comma-joined strings, and runs each call on the IO dispatcher. Schedule
 * responses group games by date, and these groups are flattened into one list.
 */
package com.sollezo.baseball.mlb.repositories

import com.sollezo.baseball.mlb.datasources.StatsApiDataSource
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.models.MLBLiveFeed
import com.sollezo.baseball.mlb.models.MLBStandingsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date

/**
 * mlbTeamID is used only by getTeamMatchesByDateRange; getSchedule takes its team from the caller.
 */
class StatsApiRepositoryImpl(
    private val mlbTeamID: String,
    private val statsApiDataSource: StatsApiDataSource,
) : StatsApiRepository {

    private fun formatDateParam(date: Date): String {
        // A new formatter on each call means no SimpleDateFormat, which holds mutable state, is
        // shared between IO threads; it uses the JVM's default time zone to pick the day.
        val formatter = SimpleDateFormat("MM/dd/yyyy")
        return formatter.format(date)
    }

    /**
     * Switches to the IO pool and returns the data source's result unchanged.
     */
    override suspend fun getGameLiveFeed(gamePk: String): MLBLiveFeed = withContext(Dispatchers.IO) {
        statsApiDataSource.getGameLiveFeed(gamePk)
    }

    override suspend fun getTeamMatchesByDateRange(startDate: Date, endDate: Date): List<MLBGame> = withContext(Dispatchers.IO) {
        val start = formatDateParam(startDate)
        val end = formatDateParam(endDate)

        val response = statsApiDataSource.getTeamMatchesByDateRange(
            startDate = start,
            endDate = end,
            teamId = mlbTeamID,
        )

        // Keeps date order, then game order: dates holding 2 and 1 games give a list of 3; no
        // dates give an empty list.
        response.dates.map { it.games }.flatten()
    }

    override suspend fun getSchedule(
        teamId: String?,
        sportId: String?,
        leagueIds: List<String>?,
        gamePks: List<String>?,
        date: Date?,
        startDate: Date?,
        endDate: Date?,
    ): List<MLBGame> = withContext(Dispatchers.IO) {
        // Null filters stay null rather than becoming strings; listOf("1","2") is sent as "1,2",
        // and leagueIds goes to the singular leagueId parameter.
        statsApiDataSource.getSchedule(
            leagueId = leagueIds?.joinToString(","),
            teamId = teamId,
            sportId = sportId,
            gamePks = gamePks?.joinToString(","),
            date = date?.let { formatDateParam(it) },
            startDate = startDate?.let { formatDateParam(it) },
            endDate = endDate?.let { formatDateParam(it) },
        ).dates.map { it.games }.flatten()
    }

    override suspend fun getStandings(
        leagueId: String,
        season: String,
        standingsTypes: List<String>,
    ): MLBStandingsResponse = withContext(Dispatchers.IO) {
        // The default types are sent as one value, "firstHalf,secondHalf,regularSeason".
        statsApiDataSource.getStandings(
            leagueId = leagueId,
            season = season,
            standingsType = standingsTypes.joinToString(","),
        )
    }
}
