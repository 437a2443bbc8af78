/*
 * Records the winning and losing players of a game; save is nullable.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBGameDecisions(
    val winner: MLBPlayer,
    val loser: MLBPlayer,
    val save: MLBPlayer?
) : Serializable
