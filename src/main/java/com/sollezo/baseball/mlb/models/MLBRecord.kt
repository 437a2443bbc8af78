/*
 * Serializable win–loss tally labelled by type, with pct kept as text rather than a number.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBRecord(
    val wins: Int,
    val losses: Int,
    val type: String,
    val pct: String
) : Serializable
