/*
 * Holds one team's standings snapshot as an immutable value: ranks, games-back figures, run
 * totals, win-loss counts, clinch flags, and nested league, streak and record objects.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * Only team is nullable and defaulted, so every other field must be supplied; Java serialization
 * of an instance also needs every nested model type to be Serializable.
 */
data class MLBTeamRecord(
    val team: MLBTeam? = null,
    val divisionRank: String,
    val leagueRank: String,
    val wildCardRank: String,
    val sportRank: String,
    val gamesPlayed: Int,
    val gamesBack: String,
    val wildCardGamesBack: String,
    val leagueGamesBack: String,
    val springLeagueGamesBack: String,
    val sportGamesBack: String,
    val divisionGamesBack: String,
    val conferenceGamesBack: String,
    val leagueRecord: MLBLeagueRecord,
    val lastUpdated: String,
    val runsAllowed: Int,
    val runsScored: Int,
    val divisionChamp: Boolean,
    val divisionLeader: Boolean,
    val hasWildcard: Boolean,
    val clinched: Boolean,
    val eliminationNumber: String,
    val wins: Int,
    val losses: Int,
    val runDifferential: Int,
    val streak: MLBStreak,
    val records: MLBRecords
) : Serializable
