/*
 * Pairs the away and home sides of one game; neither may be null.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBGameTeams(
    val away : MLBGameTeam,
    val home: MLBGameTeam
): Serializable
