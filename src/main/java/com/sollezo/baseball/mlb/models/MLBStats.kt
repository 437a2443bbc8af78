/*
 * Groups batting, pitching and fielding MLBStat values into one Serializable data record.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBStats(
    val batting: MLBStat,
    val pitching: MLBStat,
    val fielding: MLBStat
) : Serializable
