/*
 * Fetches baseball schedules, standings and live game feeds from the Stats API repository for
 * callers. Each method launches a coroutine in viewModelScope and hands back its result through a
 * callback instead of holding state. getSchedule, getStandings and getGameLiveFeed wrap a result
 * or the exception's localized message in ResponseHandler. getTeamMatchesByDateRange only prints
 * failures. Work still running is cancelled when the ViewModel is cleared, so a callback may then
 * never run.
 */
package com.sollezo.baseball.mlb.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.models.MLBLiveFeed
import com.sollezo.baseball.mlb.models.MLBStandingsResponse
import com.sollezo.baseball.mlb.repositories.StatsApiRepository
import com.sollezo.core.models.ResponseHandler
import java.util.Date
import kotlinx.coroutines.launch

/**
 * The repository is the only state, and it is shared by every call.
 */
class StatsApiViewModel(
    private val statsApiRepository: StatsApiRepository
) : ViewModel() {

    fun getTeamMatchesByDateRange(
        startDate: Date,
        endDate: Date,
        onComplete: ((List<MLBGame>) -> Unit)? = null
    ) {
        viewModelScope.launch {
            try {
                // The repository is only queried when someone is listening for the result
                onComplete?.invoke(statsApiRepository.getTeamMatchesByDateRange(startDate, endDate))
            } catch (e: Exception) {
                // On failure the caller is not called back, so it cannot tell an error from a slow
                // response.
                e.printStackTrace()
            }
        }
    }

    fun getSchedule(
        sportId: String? = null,
        teamId: String? = null,
        leagueIds: List<String>? = null,
        gamePks: List<String>? = null,
        date: Date? = null,
        startDate: Date? = null,
        endDate: Date? = null,
        onResponse: ((ResponseHandler<List<MLBGame>>) -> Unit)?
    ) {
        viewModelScope.launch {
            try {
                // Every filter is optional, and any null is forwarded unchanged to the repository.
                val fetchedData = statsApiRepository.getSchedule(
                    teamId = teamId,
                    sportId = sportId,
                    leagueIds = leagueIds,
                    gamePks = gamePks,
                    date = date,
                    startDate = startDate,
                    endDate = endDate
                )
                onResponse?.invoke(ResponseHandler(response = fetchedData))

            } catch (e: Exception) {
                e.printStackTrace()
                // localizedMessage can be null, so the error passed on may be null too.
                onResponse?.invoke(ResponseHandler(error = e.localizedMessage))
            }
        }
    }

    fun getStandings(
        leagueId: String,
        season: String,
        onResponse: (ResponseHandler<MLBStandingsResponse>) -> Unit
    ) {
        viewModelScope.launch {
            try {
                val standings = statsApiRepository.getStandings(leagueId, season)
                // Unlike getSchedule, this callback is required and is always invoked on success
                // or failure.
                onResponse(ResponseHandler(response = standings))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(error = e.localizedMessage))
            }
        }
    }

    fun getGameLiveFeed(
        gamePk: String,
        onResponse: (ResponseHandler<MLBLiveFeed>) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // The feed covers one game, identified by its gamePk.
                val feed = statsApiRepository.getGameLiveFeed(gamePk)
                onResponse(ResponseHandler(response = feed))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(error = e.localizedMessage))
            }
        }
    }
}
