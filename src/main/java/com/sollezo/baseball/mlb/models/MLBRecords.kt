/*
 * Groups the split, overall and expected MLBRecord lists alongside a separate list of division
 * records.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBRecords(
    val splitRecords: List<MLBRecord>,
    val overallRecords: List<MLBRecord>,
    val expectedRecords: List<MLBRecord>,
    val divisionRecords: List<MLBDivisionRecord>
) : Serializable
