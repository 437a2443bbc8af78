/*
 * Rows the boxscore list can show: an info block with an optional title, a stats table header, and
 * one player's stat values.
 */
package com.sollezo.baseball.ui.game

import com.sollezo.baseball.mlb.models.MLBBoxscoreInfoField

sealed class BoxscoreItem {

    class Info(
        val info: List<MLBBoxscoreInfoField>,
        val title: String? = null
    ) : BoxscoreItem()

    class StatsHeader(
        val title: String,
        val columnHeaders: List<String>,
    ) : BoxscoreItem()

    class StatsItem(
        val player: String,
        val columnValues: List<String>
    ) : BoxscoreItem()
}
