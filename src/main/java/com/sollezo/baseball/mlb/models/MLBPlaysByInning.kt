/*
 * Serializable value pairing a start–end index range with top and bottom integer lists.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlaysByInning(
    val startIndex: Int,
    val endIndex: Int,
    val top: List<Int>,
    val bottom: List<Int>
) : Serializable
