/*
 * Holds a team's roster state for the UI. The display mode starts as RosterMode.List and changes
 * only through setMode. The player list stays unset until getTeamRoster loads it for the fixed
 * teamId.
 */
package com.sollezo.teams.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollezo.teams.datasources.SollezoTeamDataSource
import com.sollezo.teams.models.RosterMode
import com.sollezo.teams.models.TeamPlayer

import kotlinx.coroutines.launch

class RosterViewModel(private val teamId: String, private val dataSource: SollezoTeamDataSource) : ViewModel() {

    private val _mode = MutableLiveData<RosterMode>()
    private val _players = MutableLiveData<List<TeamPlayer>>()

    val mode: LiveData<RosterMode>
        get() = _mode

    val players: LiveData<List<TeamPlayer>> get() = _players

    init {
        _mode.value = RosterMode.List
    }

    fun setMode(mode: RosterMode) {
        _mode.value = mode
    }

    fun getTeamRoster() {
        viewModelScope.launch {
            // Setting value directly relies on viewModelScope resuming on the main thread after
            // the suspending fetch.
            _players.value = dataSource.getTeamPlayers(teamId)
        }
    }
}
