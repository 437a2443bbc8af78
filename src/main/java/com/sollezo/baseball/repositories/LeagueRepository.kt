/*
 * Contract for league selection: an observable league list, the selected league and its seasons,
 * with suspend calls that change the selection and load the seasons of a league.
 */
package com.sollezo.baseball.repositories

import androidx.lifecycle.LiveData
import com.sollezo.baseball.mlb.models.MLBLeagueSeasonInfo

interface LeagueRepository {
    val leagues: LiveData<List<LeagueItem>>
    val league: LiveData<LeagueItem>
    val leagueSeasons: LiveData<List<MLBLeagueSeasonInfo>>
    suspend fun setLeague(leagueItem: LeagueItem)
    suspend fun getLeagueSeasons(leagueItem: LeagueItem)
}
