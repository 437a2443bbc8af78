/*
 * Bundles a stored calendar match with an optional MLB game, null by default.
 */
package com.sollezo.baseball.models

import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.teams.db.entity.CalendarMatch

data class BMCalendarMatchInfo(val calendarMatch: CalendarMatch, val game: MLBGame? = null)
