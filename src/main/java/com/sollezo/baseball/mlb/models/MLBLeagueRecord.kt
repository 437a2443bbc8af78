/*
 * Holds a win-loss record whose pct is kept as a String, not computed from wins and losses.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBLeagueRecord(val wins:Int,
                           val losses:Int,
                           val pct:String):Serializable
