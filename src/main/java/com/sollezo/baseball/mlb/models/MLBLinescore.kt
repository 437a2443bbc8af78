/*
 * Models a game's line score as one immutable snapshot that Java serialization can write.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * Only currentInning may be null; every other field must be supplied at construction.
 */
data class MLBLinescore(
        val currentInning: Int?,
        val currentInningOrdinal: String,
        val inningHalf: String,
        val isTopInning: Boolean,
        val scheduledInnings: Int,
        val balls: Int,
        val strikes: Int,
        val outs: Int,
        val innings: List<MLBLinescoreInning>,
        val teams: MLBLinescoreTeamsData,
        val defense: MLBLinescoreDefense,
        val offense: MLBLinescoreOffense,
) : Serializable
