/*
 * Groups player and team batting and pitching statistics into one value, with player stats listed
 * under string keys and team stats in plain lists.
 */
package com.sollezo.baseball.repositories

import com.sollezo.baseball.lmp.models.LMPBattingStat
import com.sollezo.baseball.lmp.models.LMPPitchingStat
import com.sollezo.baseball.mlb.models.MLBTeamBattingStat
import com.sollezo.baseball.mlb.models.MLBTeamPitchingStat

/**
 * Being a data class, equality and copy cover all four collections together.
 */
data class Stats(
    val playerBatting: Map<String, List<LMPBattingStat>>,
    val playerPitching: Map<String, List<LMPPitchingStat>>,
    val teamBatting: List<MLBTeamBattingStat>,
    val teamPitching: List<MLBTeamPitchingStat>
)
