/*
 * Holds the selected team side and the latest live game feed as LiveData. Callers get read-only
 * views and change them through the setters, which assign value and so must run on the main
 * thread.
 */
package com.sollezo.baseball.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.sollezo.baseball.mlb.models.MLBLiveFeed

public class GameDayViewModel : ViewModel() {

    private val _teamState = MutableLiveData<GameTeamState>()
    public val teamState: LiveData<GameTeamState>
        get() = _teamState

    init {
        // Home stays selected until setTeamState is called.
        _teamState.value = GameTeamState.HOME
    }

    public fun setTeamState(state: GameTeamState) {
        _teamState.value = state
    }

    private val _liveFeed = MutableLiveData<MLBLiveFeed>()
    public val liveFeed: LiveData<MLBLiveFeed>
        get() = _liveFeed


    public fun setLiveFeed(liveFeed: MLBLiveFeed) {
        _liveFeed.value = liveFeed
    }
}
