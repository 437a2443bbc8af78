/*
 * Serializable value pairing a play's batter and pitcher, both required and non-null.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlayMatchup(
    val batter: MLBPersonShort,
    val pitcher: MLBPersonShort
): Serializable
