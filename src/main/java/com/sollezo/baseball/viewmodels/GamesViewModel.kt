/*
 * Tracks the selected day as LiveData and caches game lists under the PREVIOUS, CURRENT and NEXT
 * page positions, so moving one day can reuse lists already loaded. Callers fetch with getSchedule
 * or getGames, which run in viewModelScope and report through callbacks, then store results with
 * setGamesForPagePosition. nextDay and previousDay rotate the cache and move the calendar in one
 * step.
 */
package com.sollezo.baseball.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.repositories.StatsApiRepository
import com.sollezo.baseball.ui.results.PagePosition
import com.sollezo.baseball.ui.results.PagePosition.CURRENT
import com.sollezo.baseball.ui.results.PagePosition.NEXT
import com.sollezo.baseball.ui.results.PagePosition.PREVIOUS
import com.sollezo.core.models.ResponseHandler

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.launch

/**
 * Holds the selected day and the baseball games loaded for each page position,
 * and fetches games from the repository.
 *
 * @property statsApiRepository Stores a reference to the repository used to fetch baseball games.
 * @property _calendar Stores the calendar object for the selected day.
 * @property games Stores the list of baseball games for each page position.
 */
public class GamesViewModel(
    private val statsApiRepository: StatsApiRepository
) : ViewModel() {

    private val _calendar = MutableLiveData<Calendar>()
    public val calendar: LiveData<Calendar>
        get() = _calendar

    init {
        val calendar = Calendar.getInstance()
        setCalendar(calendar)
    }

    public fun setCalendar(calendar: Calendar) {
        _calendar.value = calendar
    }

    /**
     * A missing key means nothing is cached for that page, which getGamesForPagePosition reports
     * as null.
     */
    private val games = mutableMapOf<PagePosition, List<MLBGame>>()

    public fun clearGames() {
        games.clear()
    }

    public fun getGames(
        gamePks: List<String>,
        onResponse: (ResponseHandler<List<MLBGame>>) -> Unit
    ) {
        viewModelScope.launch {
            try {
                val response = statsApiRepository.getSchedule(
                    gamePks = gamePks
                )
                onResponse(ResponseHandler(response))
            } catch (ex: Exception) {
                ex.printStackTrace()
                // Failures reach the caller as a ResponseHandler carrying the exception message
                // instead of propagating.
                onResponse(ResponseHandler(error = ex.localizedMessage))
            }
        }
    }

    public fun clearGamesAtPagePosition(position: PagePosition) {
        games.remove(position)
    }

    public fun getGamesForPagePosition(position: PagePosition): List<MLBGame>? {
        return games[position]
    }

    public fun setGamesForPagePosition(position: PagePosition, games: List<MLBGame>) {
        this.games[position] = games
    }

    /**
     * Example: with PREVIOUS=A, CURRENT=B and NEXT=C, the cache becomes PREVIOUS=B, CURRENT=C,
     * with NEXT removed. If NEXT was absent, CURRENT still holds B until the caller replaces it.
     */
    public fun nextDay() {
        games[CURRENT]?.let {
            games[PREVIOUS] = it
        }
        games[NEXT]?.let {
            games[CURRENT] = it
        }
        games.remove(NEXT)

        // Mutates the same Calendar and reassigns it so observers are notified of the new date.
        val calendar = calendar.value
        calendar?.add(Calendar.DATE, 1)
        _calendar.value = calendar
    }

    /**
     * Mirrors nextDay: CURRENT moves to NEXT, PREVIOUS moves to CURRENT, PREVIOUS is dropped, and
     * the date goes back one day.
     */
    public fun previousDay() {
        games[CURRENT]?.let {
            games[NEXT] = it
        }
        games[PREVIOUS]?.let {
            games[CURRENT] = it
        }
        games.remove(PREVIOUS)

        val calendar = calendar.value
        calendar?.add(Calendar.DATE, -1)
        _calendar.value = calendar
    }

    public fun getSchedule(
        sportId: String,
        leagueIds: Array<String>,
        date: Date? = null,
        onComplete: (games: List<MLBGame>) -> Unit
    ) {
        viewModelScope.launch {
            try {
                val schedule = statsApiRepository.getSchedule(
                    sportId = sportId,
                    leagueIds = leagueIds.toList(),
                    date = date
                )
                onComplete(schedule)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
