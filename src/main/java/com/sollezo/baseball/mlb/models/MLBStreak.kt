/*
 * Serializable data record holding a streak's type string, integer number and code string.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBStreak(
    val streakType: String, val streakNumber: Int, val streakCode: String
) : Serializable {}
