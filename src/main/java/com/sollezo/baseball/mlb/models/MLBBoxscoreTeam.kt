/*
 * Collects one team's boxscore: several Long lists, titled info groups, note fields, a player map
 * and team stats.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * Java serialization succeeds only if MLBTeam, MLBGamePlayer, MLBStats and the actual list and map
 * instances are serializable too.
 */
data class MLBBoxscoreTeam(
    val team: MLBTeam,
    val batters: List<Long>,
    val pitchers: List<Long>,
    val bench: List<Long>,
    val bullpen: List<Long>,
    val battingOrder: List<Long>,
    val info: List<MLBBoxscoreInfo>,
    val note: List<MLBBoxscoreInfoField>,
    val players: Map<String, MLBGamePlayer>,
    val teamStats: MLBStats
) : Serializable
