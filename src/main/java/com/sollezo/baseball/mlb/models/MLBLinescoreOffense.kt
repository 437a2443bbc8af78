/*
 * Describes the offense in a linescore: runners and batter may be null, but on-deck, in-hole,
 * pitcher and team are required.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBLinescoreOffense(
    val first: MLBPlayer? = null,
    val second: MLBPlayer? = null,
    val third: MLBPlayer? = null,
    val batter: MLBPlayer? = null,
    val onDeck: MLBPlayer,
    val inHole: MLBPlayer,
    val pitcher: MLBPlayer,
    val team: MLBTeam
) : Serializable
