/*
 * Holds exactly one MLBBoxscoreTeam for the away side and one for the home side.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBBoxscoreTeams(
    val away: MLBBoxscoreTeam,
    val home: MLBBoxscoreTeam
) : Serializable
