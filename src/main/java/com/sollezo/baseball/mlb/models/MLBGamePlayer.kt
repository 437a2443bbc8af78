/*
 * Couples a person with a jersey number, a batting order and two MLBStats values.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBGamePlayer(
    val person: MLBPersonShort,
    val jerseyNumber: String,
    val battingOrder: Int,
    val stats: MLBStats,
    val seasonStats: MLBStats
) : Serializable
