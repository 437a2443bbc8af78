/*
 * Plugs the app's calendar adapter into the shared calendar screen. newInstance sets the
 * "CLOSES_ACTIVITY" argument to true.
 */
package com.sollezo.toros_tij.ui.calendar

import com.sollezo.core.extensions.withArguments
import com.sollezo.teams.ui.calendar.BMTeamCalendarAdapter
import com.sollezo.teams.ui.calendar.BMTeamCalendarFragment

class TorosCalendarFragment : BMTeamCalendarFragment() {

    companion object {

        @JvmStatic fun newInstance() = TorosCalendarFragment().withArguments(
            "CLOSES_ACTIVITY" to true
        )
    }

    override val calendarAdapter: BMTeamCalendarAdapter = TorosCalendarAdapter(::onCalendarDayClick)
}
