/*
 * Checks the team calendar preview under Robolectric. Each test starts Koin through TestApp.start
 * with the team module and a baseball module built from 5010, the LMB league and the LMB
 * notification settings, then hosts a BMBaseballCalendarMatchesPreview. The first test reads the
 * day list (a RecyclerView) and the card pager (a ViewPager) and checks that picking a day moves
 * the pager and changes the match info. The second test checks that detaching the fragment leaves
 * CalendarMatchesViewModel.matches with no observers.
 */
package com.sollezo.baseball

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sollezo.TestApp
import com.sollezo.baseball.di.getSollezoBaseballModule
import com.sollezo.baseball.models.BMBaseballLeagueNotificationSettings
import com.sollezo.baseball.repositories.BMBaseballLeague
import com.sollezo.baseball.ui.calendar.BMBaseballCalendarMatchesPreview
import com.sollezo.teams.di.getSollezoTeamModule
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CarouselTest {

    /**
     * stopKoin runs after every test, including a failing one, so each test's TestApp.start begins
     * with no Koin context left over.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun theTeamsMatchesShowAsDaysAndCardsAndADayOpensItsCard() {
        TestApp.start(listOf(getSollezoBaseballModule(5010, listOf(BMBaseballLeague.LMB_LEAGUE), BMBaseballLeagueNotificationSettings.LMB), getSollezoTeamModule()))
        val preview = BMBaseballCalendarMatchesPreview.newInstance()
        val activity = host(preview)
        val days = activity.findViewById<RecyclerView>(R.id.rvMatchesCalendar)
        val cards = activity.findViewById<ViewPager>(R.id.vpMatchesPreview)
        // info is a lambda, so each call looks up tvMatchInfo again; single() fails the test
        // unless the view holds exactly one text.
        val info = { activity.findViewById<android.view.View>(R.id.tvMatchInfo).texts().single() }
        // Three matches must yield three day rows and three cards before any row or page is read.
        TestApp.idleUntil { days.adapter?.itemCount == 3 && cards.adapter?.count == 3 }
        // every match is ahead: the first is selected with its venue
        TestApp.idleUntil { info() == "Estadio Chevron" }
        assertTrue(days.row(0).isSelected)
        assertEquals("vs Sultanes de Monterrey", days.row(0).text(R.id.tvMatch))
        days.row(1).performClick()
        // Idling the main looper for a second lets the pager move and the info text update before
        // the asserts below run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, cards.currentItem)
        assertEquals("Estadio visitante", info())
        assertTrue(days.row(1).isSelected)
        // the cards show the calendar's own matches, none having a Stats API game
        assertTrue(preview.childFragmentManager.fragments.any { it.view?.texts()?.contains("Acereros de Monclova") == true })
    }

    @Test
    fun aPreviewWhoseViewIsGoneNoLongerFollowsTheMatches() {
        TestApp.start(listOf(getSollezoBaseballModule(5010, listOf(BMBaseballLeague.LMB_LEAGUE), BMBaseballLeagueNotificationSettings.LMB), getSollezoTeamModule()))
        val preview = BMBaseballCalendarMatchesPreview.newInstance()
        val activity = host(preview)
        TestApp.idleUntil { activity.findViewById<RecyclerView>(R.id.rvMatchesCalendar).adapter?.itemCount == 3 }
        // commitNow detaches the fragment at once, so its view is gone before the check; the
        // matches LiveData must then have no observer left from this fragment.
        activity.supportFragmentManager.beginTransaction().detach(preview).commitNow()
        assertFalse(preview.getViewModel<CalendarMatchesViewModel>().matches.hasObservers())
    }
}
