/*
 * Serializable value of balls, strikes and outs; data-class equality compares all three.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlayCount(
    val balls: Int,
    val strikes: Int,
    val outs: Int,
): Serializable
