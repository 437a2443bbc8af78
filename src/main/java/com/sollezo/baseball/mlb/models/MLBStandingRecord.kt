/*
 * Standings for one division: the lastUpdated text, the standings type and its team records.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBStandingRecord(
    val division: MLBDivision,
    val lastUpdated: String,
    val standingsType: String,
    val teamRecords: List<MLBTeamRecord>
) : Serializable
