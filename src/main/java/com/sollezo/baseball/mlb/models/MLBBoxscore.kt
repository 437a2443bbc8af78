/*
 * Pairs away and home team boxscores with a flat list of label-value info fields.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBBoxscore(
    val teams: MLBBoxscoreTeams,
    val info: List<MLBBoxscoreInfoField>
) : Serializable
