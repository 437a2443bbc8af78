package com.sollezo.baseball.viewmodels

/**
 * Enum representing the possible states of a game team.
 *
 * @property AWAY Represents the away team state.
 * @property HOME Represents the home team state.
 */
public enum class GameTeamState {
    AWAY,
    /**
     * HOME is the default chosen by GameDayViewModel.
     */
    HOME
}
