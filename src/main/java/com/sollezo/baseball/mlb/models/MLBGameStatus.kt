/*
 * Holds a game's state as five required strings in a Serializable data class.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBGameStatus(
    val abstractGameState: String,
    val codedGameState: String,
    val detailedState: String,
    val statusCode: String,
    val abstractGameCode: String,
): Serializable
