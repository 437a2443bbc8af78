/*
 * Serializable stat entries, one stat name with player or team details, passed to the detail
 * screen.
 */
package com.sollezo.baseball.ui.stats

import java.io.Serializable

sealed class StatItem : Serializable {
    data class Player(val stat: String, val playerStats: List<StatDetail.PlayerStat>) : StatItem()
    data class Team(val stat: String, val teamStats: List<StatDetail.TeamStat>) : StatItem()
}
