package com.sollezo.baseball.ui.calendar

import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.teams.db.entity.CalendarMatch
import java.io.Serializable

/** A match of the team's calendar shown in the carousel: with its Stats API game, or the calendar's own. */
sealed class HomeCalendarMatch : Serializable {
    class MLB(val match: MLBGame) : HomeCalendarMatch()
    class Sollezo(val match: CalendarMatch) : HomeCalendarMatch()
}
