/*
 * Covers the team calendar in three places: CalendarMatchesViewModel loading matches,
 * BMTeamCalendarFragment showing the next match and a tapped day's match, and
 * BMTeamCalendarAdapter laying matches into month grids. Each test sets UTC and the US locale
 * before Koin starts and restores the previous defaults afterwards. The hour text and the
 * placement of days depend on both settings. The adapter test builds its grid directly from two
 * CalendarMatch rows, so its counts can be worked out by hand.
 */
package com.sollezo.teams

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.core.R
import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.di.getSollezoTeamModule
import com.sollezo.teams.models.BMTeamCalendarItem
import com.sollezo.teams.ui.calendar.BMTeamCalendarAdapter
import com.sollezo.teams.ui.calendar.BMTeamCalendarFragment
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    /**
     * JUnit creates a new instance for each test, so these fields capture the machine's defaults
     * before start overrides them. stop can then put them back for later test classes.
     */
    private val timeZone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @Before
    fun start() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        Locale.setDefault(Locale.US)
        TestApp.start(listOf(getSollezoTeamModule()))
    }

    @After
    fun stop() {
        stopKoin()
        TimeZone.setDefault(timeZone)
        Locale.setDefault(locale)
    }

    @Test
    fun theTeamsMatchesAreCachedByDateWithTheirTeams() {
        val viewModel = GlobalContext.get().koin.get<CalendarMatchesViewModel>()
        // An empty forever observer keeps the LiveData active, so a value that is computed only
        // while observed is still delivered.
        viewModel.matches.observeForever { }
        viewModel.getTeamCalendarMatches()
        TestApp.idleUntil { viewModel.matches.value?.size == 3 }
        // The expected order does not follow the id numbering. This shows the list is ordered by
        // date.
        assertEquals(listOf("m-2", "m-3", "m-1"), viewModel.matches.value!!.map { it.id })
        // The first match carries its away team's name, which shows that team data is attached to
        // the cached matches.
        assertEquals("Sultanes de Monterrey", viewModel.matches.value!!.first().awayTeamName)
    }

    @Test
    fun calendarShowsTheNextMatchAndATappedDaysMatch() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, BMTeamCalendarFragment.newInstance()).commitNow()
        val calendar = activity.findViewById<RecyclerView>(R.id.rvCalendar)
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        // tvMatch starts out empty, so non-empty text means the next match has been bound.
        TestApp.idleUntil { text(R.id.tvMatch).isNotEmpty() }
        // the first match from today on, away team first; a local match with tickets on sale
        assertEquals("Sultanes de Monterrey vs Toros de Tijuana", text(R.id.tvMatch))
        assertEquals("Estadio Chevron", text(R.id.tvVenue))
        // The hour is formatted in the default time zone set in start, so this expectation holds
        // only under UTC.
        assertEquals("00:00 Hrs", text(R.id.tvHour))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvTickets).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivReward).visibility)
        // The RecyclerView creates holders only after measure and layout. measure(0, 0) passes
        // unspecified specs, and the 4000-pixel height leaves room for the holders at positions 11
        // and 14 used below.
        calendar.run { measure(0, 0); layout(0, 0, 1080, 4000) }
        // January 2030 starts on a Tuesday: header, week days, Dec 30-31 (Sunday first), then the 1st
        val adapter = calendar.adapter as BMTeamCalendarAdapter
        // Worked count: the month header at 0, week days at 1 to 7, December 30 and 31 at 8 and 9,
        // and January 1st at 10. So m-2's index plus one equals 11.
        assertEquals(1 + 7 + 2 + 1, adapter.items.indexOfFirst { (it as? BMTeamCalendarItem.Day)?.calendarMatch?.id == "m-2" } + 1)
        // Position 11 is January 2nd, the day after m-2's.
        val secondDay = calendar.findViewHolderForAdapterPosition(11)!!.itemView
        assertEquals("MVA", secondDay.findViewById<TextView>(R.id.tvTeam).text.toString())
        secondDay.performClick()
        assertEquals("Toros de Tijuana vs Acereros de Monclova", text(R.id.tvMatch))
        // For the tapped match the tickets view is INVISIBLE rather than GONE, so it keeps its
        // space.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.tvTickets).visibility)
        // a day without a match changes nothing
        calendar.findViewHolderForAdapterPosition(14)!!.itemView.performClick()
        assertEquals("Toros de Tijuana vs Acereros de Monclova", text(R.id.tvMatch))
    }

    @Test
    fun theGridHoldsWholeWeeksOfEveryMonthFromTheFirstMatchToTheLast() {
        val clicked = mutableListOf<BMTeamCalendarItem.Day>()
        // The lambda records every Day the adapter reports as clicked, including the one chosen by
        // setNearestDate.
        val adapter = BMTeamCalendarAdapter { clicked += it }
        // 2030-01-15 and 2030-03-02, 19:00 UTC
        adapter.setMatches(listOf(CalendarMatch("a", date = 1894734000, isLocal = 1), CalendarMatch("b", date = 1898708400)))
        val items = adapter.items
        // January, February (no match) and March, each with its week-day header and whole weeks
        assertEquals(3, items.count { it is BMTeamCalendarItem.Month })
        // Worked size: three month headers, each with seven week-day cells, give 3 * 8. With weeks
        // starting on Sunday, January 2030 needs 2 leading days plus 31, which is 5 weeks (35).
        // February needs 5 plus 28, also 35. March needs 5 plus 31, which takes 6 weeks (42). The
        // total is 136.
        assertEquals(3 * (1 + 7) + 35 + 35 + 42, items.size)
        val days = items.filterIsInstance<BMTeamCalendarItem.Day>()
        // The first Day is December 30th, which only fills January's first week.
        assertFalse(days.first().isDayOfMonth)
        assertEquals(listOf("a", "b"), days.mapNotNull { it.calendarMatch?.id })
        // March 2nd shown at the end of February's grid carries no match
        assertNull((items[1 + 7 + 35 + 8 + 35 - 1] as BMTeamCalendarItem.Day).calendarMatch)
        // Position 9 is December 31st in January's grid. Selecting it leaves no day selected.
        adapter.selectDay(9)
        assertEquals(RecyclerView.NO_POSITION, adapter.selectedCalendarItem)
        // setNearestDate picks match a, reports it once through the click callback, and selects
        // it. Its month header is at position 0.
        adapter.setNearestDate()
        assertEquals(listOf("a"), clicked.map { it.calendarMatch!!.id })
        assertEquals(0, adapter.getSelectedDayMonthPosition())
        adapter.selectDay(items.indexOf(days.first { it.calendarMatch?.id == "b" }))
        // Selecting b moves the selection to March. March's header comes 8 header items and 42
        // days before the end, at 136 - 50 = 86.
        assertEquals(items.size - 42 - 8, adapter.getSelectedDayMonthPosition())
    }
}
