/*
 * Row kinds for a team calendar grid: a month title, weekday header labels, and day cells; a day's
 * match is mutable, so it can be attached later.
 */
package com.sollezo.teams.models

import com.sollezo.teams.db.entity.CalendarMatch
import java.util.Date

sealed class BMTeamCalendarItem {
    class Month(val date: Date) : BMTeamCalendarItem()

    class WeekDayHeader(val weekDay: String) : BMTeamCalendarItem()

    class Day(
        val day: Date,
        val isDayOfMonth: Boolean = true,
        var calendarMatch: CalendarMatch? = null
    ) : BMTeamCalendarItem()
}
