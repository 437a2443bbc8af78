/*
 * Immutable, Serializable holder for the full play list, the current play, an Int list of scoring
 * plays and per-inning groups.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlayByPlay(
    val allPlays: List<MLBPlay>,
    val currentPlay: MLBPlay,
    val scoringPlays: List<Int>,
    val playsByInning: List<MLBPlaysByInning>
) : Serializable
