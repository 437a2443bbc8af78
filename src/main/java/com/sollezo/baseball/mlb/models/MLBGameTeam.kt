/*
 * Describes one side of a game, with its record, score and team.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * Only probablePitcher is nullable and defaults to null, so callers can omit it.
 */
data class MLBGameTeam(
    val leagueRecord : MLBLeagueRecord,
    val score: Int,
    val team: MLBTeam,
    val probablePitcher: MLBPlayer? = null,
    val isWinner: Boolean,
    val splitSquad: Boolean,
    val seriesNumber: Int
): Serializable
