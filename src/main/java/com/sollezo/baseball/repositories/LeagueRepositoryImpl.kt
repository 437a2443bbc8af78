/*
 * Keeps the league list, the selected league and that league's seasons in LiveData. The
 * constructor publishes the given list and selects its first item. setLeague replaces the
 * selection and then calls getLeagueSeasons, which queries the stats data source once per league
 * id in parallel and posts the merged, sorted list.
 */
package com.sollezo.baseball.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollezo.baseball.mlb.datasources.StatsApiDataSource
import com.sollezo.baseball.mlb.models.MLBLeagueSeasonInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class LeagueRepositoryImpl(leagues: List<LeagueItem>, private val statsApiDataSource: StatsApiDataSource) : LeagueRepository {

    override val leagues: LiveData<List<LeagueItem>>
        get() = _leagues

    override val league: LiveData<LeagueItem>
        get() = _league

    override val leagueSeasons: LiveData<List<MLBLeagueSeasonInfo>>
        get() = _leagueSeasons

    private val _leagues = MutableLiveData<List<LeagueItem>>()
    private val _league = MutableLiveData<LeagueItem>()
    private val _leagueSeasons = MutableLiveData<List<MLBLeagueSeasonInfo>>()

    /**
     * leagues must not be empty, or leagues[0] throws IndexOutOfBoundsException; setValue also
     * means the repository must be built on the main thread.
     */
    init {
        _leagues.value = leagues
        _league.value = leagues[0]
    }

    override suspend fun setLeague(leagueItem: LeagueItem) {
        // setValue needs the main thread, so setLeague must be called from a main-thread
        // coroutine; only the season fetch moves to IO.
        _league.value = leagueItem
        getLeagueSeasons(leagueItem)
    }

    override suspend fun getLeagueSeasons(leagueItem: LeagueItem) {
        withContext(Dispatchers.IO) {
            // Fetch the seasons of every league id in parallel
            val responses = leagueItem.mlbLeagueIds.map { leagueId ->
                async {
                    // If any request throws, awaitAll rethrows it and nothing is posted, so
                    // leagueSeasons keeps its previous value.
                    statsApiDataSource.getSeasonsByLeague(leagueId)
                }
            }.awaitAll()

            // For MLB_LEAGUE, the seasons of ids 103 and 104 are concatenated into one list and
            // then ordered by seasonStartDate.
            val seasons = responses.flatMap { it.seasons }.sortedBy { it.seasonStartDate }
            // postValue is used because this runs on an IO thread; observers receive the list
            // later on the main thread.
            _leagueSeasons.postValue(seasons)
        }
    }
}
