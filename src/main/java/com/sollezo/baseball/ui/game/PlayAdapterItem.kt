/*
 * Closed set of row kinds for a list: a single event, an inning header with half flag and team
 * image, a pitcher name, or a whole play.
 */
package com.sollezo.baseball.ui.game

import com.sollezo.baseball.mlb.models.MLBPlay
import com.sollezo.baseball.mlb.models.MLBPlayEvent

sealed class PlayAdapterItem {
    class PlayEvent(val event: MLBPlayEvent) : PlayAdapterItem()
    class InningHeader(val inning: Int, val isTop: Boolean, val teamImage: String) : PlayAdapterItem()
    class Pitcher(val pitcher: String) : PlayAdapterItem()
    class Play(val play: MLBPlay) : PlayAdapterItem()
}
