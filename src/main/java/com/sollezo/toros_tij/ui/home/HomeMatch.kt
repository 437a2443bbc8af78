/*
 * Holds either an MLB game or a calendar match as one serializable home match type.
 */
package com.sollezo.toros_tij.ui.home

import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.teams.db.entity.CalendarMatch
import java.io.Serializable

sealed class HomeMatch : Serializable {
    class MLB(val match: MLBGame) : HomeMatch()
    class Sollezo(val match: CalendarMatch) : HomeMatch()
}
