/*
 * A roster is shown either as a list or as a player pager.
 */
package com.sollezo.teams.models

sealed class RosterMode {
    object List : RosterMode()
    /**
     * Not a data class, so equality is by reference.
     */
    class Pager(val selectedPlayer: TeamPlayer) : RosterMode()
}
