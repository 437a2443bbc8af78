/*
 * Exposes the repository's league list, selected league and season data, and passes league
 * selection to the repository in viewModelScope coroutines, so that work is cancelled when the
 * view model is cleared.
 */
package com.sollezo.baseball.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.baseball.mlb.models.MLBLeagueSeasonInfo
import com.sollezo.baseball.repositories.LeagueItem
import com.sollezo.baseball.repositories.LeagueRepository
import kotlinx.coroutines.launch

class LeaguesViewModel(private val leagueRepository: LeagueRepository) : ViewModel() {
    /**
     * These are the repository's own LiveData objects, so observers see repository updates
     * directly.
     */
    val leagues: LiveData<List<LeagueItem>> = leagueRepository.leagues
    val league: LiveData<LeagueItem> = leagueRepository.league
    val leagueSeasons: LiveData<List<MLBLeagueSeasonInfo>> = leagueRepository.leagueSeasons

    init {
        // Re-apply the repository's current league when the view model is created
        viewModelScope.launch {
            try {
                // If no league is set yet, `!!` throws, and the catch below just prints it.
                leagueRepository.setLeague(leagueRepository.league.value!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setLeague(league: LeagueItem){
        viewModelScope.launch {
            try {
                // Failures are printed and swallowed, so the caller gets no error signal.
                leagueRepository.setLeague(league)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
