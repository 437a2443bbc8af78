/*
 * Fetches schedule entries for a list of game IDs from the stats repository inside the ViewModel's
 * coroutine scope, then reports either the games or an error message through the caller's
 * callback.
 */
package com.sollezo.toros_tij.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.repositories.StatsApiRepository
import com.sollezo.core.models.ResponseHandler

import kotlinx.coroutines.launch

class HomeHeaderViewModel(private val statsApiRepository: StatsApiRepository) : ViewModel() {
    var selectedTab = 1

    fun getGames(gamePks: List<String>, onResponse: (ResponseHandler<List<MLBGame>>) -> Unit) {
        viewModelScope.launch {
            try {
                val games = statsApiRepository.getSchedule(
                    gamePks = gamePks
                )
                onResponse(ResponseHandler(response = games))
            } catch (e: Exception) {
                // Any exception from the repository becomes an error-only ResponseHandler, so the
                // caller gets a result object instead of an exception.
                onResponse(ResponseHandler(error = e.localizedMessage))
                e.printStackTrace()
            }
        }
    }
}
