/*
 * Groups a game's plays, linescore, boxscore and decisions into one Serializable object.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBFeedLiveData(
    val plays: MLBPlayByPlay,
    val linescore: MLBLinescore,
    val boxscore: MLBBoxscore,
    val decisions: MLBGameDecisions
) : Serializable
