/*
 * Two row kinds for a team player list: position labels and players.
 */
package com.sollezo.teams.models

sealed class BMTeamPlayerAdapterItem {

    class PlayerPosition(
        val position: String
    ) : BMTeamPlayerAdapterItem()

    class Player(
        val teamPlayer: TeamPlayer
    ) : BMTeamPlayerAdapterItem()
}
