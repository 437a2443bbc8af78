/*
 * Describes one play by combining its result, about, count and matchup parts with its event list
 * and index lists; no property is nullable or defaulted, so every one must be supplied.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBPlay(
    val result: MLBPlayResult,
    val about: MLBPlayAbout,
    val count: MLBPlayCount,
    val matchup: MLBPlayMatchup,
    val pitchIndex: List<Int>,
    val actionIndex: List<Int>,
    val runnerIndex: List<Int>,
    val playEvents: List<MLBPlayEvent>,
    val atBatIndex: Int,
    val playEndTime: String
) : Serializable
