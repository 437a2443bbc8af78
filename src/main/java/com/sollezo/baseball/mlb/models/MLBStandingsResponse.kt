/*
 * Top-level standings response wrapping a list of per-division standing records.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBStandingsResponse(
    val records: List<MLBStandingRecord>
) : Serializable
