/*
 * Win and loss counts with a pct String, tied to one MLBDivision.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBDivisionRecord(
    val wins: Int,
    val losses: Int,
    val pct: String,
    val division: MLBDivision
) : Serializable
