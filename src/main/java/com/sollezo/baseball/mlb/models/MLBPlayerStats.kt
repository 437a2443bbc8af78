/*
 * Groups a type, group and stat values into one entry of a player's stats list.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlayerStats(
    val type : MLBDisplayName,
    val group : MLBDisplayName,
    val stats : MLBStat
): Serializable {
}
