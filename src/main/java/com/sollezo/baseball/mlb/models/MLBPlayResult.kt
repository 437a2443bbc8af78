/*
 * Serializable play outcome: non-null type, event and description strings plus an rbi count.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlayResult(
    val type: String,
    val event: String,
    val description: String,
    val rbi: Int
): Serializable
