/*
 * Holds one inning's number and ordinal label, with home and away MLBTeamInning data.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBLinescoreInning(
        val num: Int,
        val ordinalNum: String,
        val home: MLBTeamInning,
        val away: MLBTeamInning,
) : Serializable
