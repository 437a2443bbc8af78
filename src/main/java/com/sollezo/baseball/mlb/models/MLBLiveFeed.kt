/*
 * Combines a feed's game data and live data; neither field may be null.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBLiveFeed(
    val gameData: MLBFeedGameData,
    val liveData: MLBFeedLiveData
) : Serializable
