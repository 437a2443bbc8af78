/*
 * Serializable lets these objects travel inside an Intent or Bundle. Each one is a player row or a
 * team row.
 */
package com.sollezo.baseball.ui.stats

import java.io.Serializable

sealed class StatDetail : Serializable {
    class PlayerStat(val player: String, val team: String, val stat: String, val mlbId: String) : StatDetail()

    class TeamStat(val team: String, val teamId: String, val stat: String) : StatDetail()
}
