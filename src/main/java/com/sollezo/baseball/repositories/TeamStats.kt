package com.sollezo.baseball.repositories

import com.sollezo.baseball.lmp.models.LMPBattingStat
import com.sollezo.baseball.lmp.models.LMPPitchingStat

/**
 * A data class containing the team batting and pitching stats.
 *
 * [teamBatting] is a list of [LMPBattingStat] objects.
 *
 * [teamPitching] is a list of [LMPPitchingStat] objects.
 */
data class TeamStats(
  val teamBatting: List<LMPBattingStat>,
  val teamPitching: List<LMPPitchingStat>
)
