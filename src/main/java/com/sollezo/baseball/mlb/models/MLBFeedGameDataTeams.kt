/*
 * Pairs a game's away and home MLBTeam in one Serializable value.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBFeedGameDataTeams(
    val away: MLBTeam,
    val home: MLBTeam
) : Serializable
