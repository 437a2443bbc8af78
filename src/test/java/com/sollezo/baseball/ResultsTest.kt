/*
 * Tests the results screen, BMBaseballLeagueGamesFragment, together with GamesViewModel and
 * LeaguesViewModel. Each child fragment of the screen holds one page of games and carries its
 * PagePosition as the PAGE_POSITION argument. page finds a child by that argument, and games maps
 * its adapter's games to gamePk lists, returning null while the page or adapter is missing, so
 * idleUntil can wait for an exact list. The tests cover rows by game state, opening a game, moving
 * by day with the arrow and the date picker, switching league through LeaguesActivity, shifting
 * loaded pages in GamesViewModel, and loads while offline.
 */
package com.sollezo.baseball

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sollezo.TestApp
import com.sollezo.uncaughtWhile
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.mlb.viewmodels.StatsApiViewModel
import com.sollezo.baseball.repositories.BMBaseballLeague.LMB_LEAGUE
import com.sollezo.baseball.repositories.BMBaseballLeague.MLB_LEAGUE
import com.sollezo.baseball.ui.dialogs.CalendarDialogFragment
import com.sollezo.baseball.ui.game.GameActivity
import com.sollezo.baseball.ui.leagues.LeaguesActivity
import com.sollezo.baseball.ui.results.BMBaseballLeagueGamesFragment
import com.sollezo.baseball.ui.results.BaseBMBaseballGameAdapter
import com.sollezo.baseball.ui.results.PagePosition
import com.sollezo.baseball.ui.results.PagePosition.CURRENT
import com.sollezo.baseball.ui.results.PagePosition.NEXT
import com.sollezo.baseball.ui.results.PagePosition.PREVIOUS
import com.sollezo.baseball.viewmodels.GamesViewModel
import com.sollezo.baseball.viewmodels.LeaguesViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ResultsTest {

    @After
    fun stop() = stopKoin()

    /**
     * The argument is compared with the enum by equals, so the order of fragments in
     * childFragmentManager does not matter. The result is null until that page's view and rvGames
     * exist.
     */
    private fun BMBaseballLeagueGamesFragment.page(position: PagePosition): RecyclerView? =
        childFragmentManager.fragments.firstOrNull { it.arguments?.getSerializable("PAGE_POSITION") == position }?.view?.findViewById(R.id.rvGames)

    private fun BMBaseballLeagueGamesFragment.games(position: PagePosition) =
        (page(position)?.adapter as BaseBMBaseballGameAdapter?)?.games?.map { it.gamePk }

    @Test
    fun theDaysGamesShowByStateOpenAndMoveByDayAndByDatePicked() {
        startBaseball()
        val results = BMBaseballLeagueGamesFragment()
        val activity = host(results)
        // today's LMB games, live, final and upcoming; the MLB game is another league's
        TestApp.idleUntil { results.games(CURRENT) == listOf(700004, 700003, 700005) }
        val rows = results.page(CURRENT)!!
        val final = rows.row(0)
        assertTrue(final.text(R.id.tvHomeInfo).startsWith("PG: J Osuna"))
        assertTrue(final.text(R.id.tvHomeInfo).contains("SV: R Jiménez"))
        assertTrue(final.text(R.id.tvAwayInfo).startsWith("PP: R Ramírez"))
        val live = rows.row(1)
        assertEquals(View.VISIBLE, live.findViewById<View>(R.id.liveLayout).visibility)
        assertTrue(live.findViewById<View>(R.id.inningView).texts().contains("5A"))
        assertTrue(live.text(R.id.tvAwayInfo).startsWith("F Rodríguez ("))
        assertEquals("3", live.text(R.id.tvAwayScore))
        // An upcoming game shows its start time as two-digit hours and minutes followed by " Hrs".
        assertTrue(rows.row(2).text(R.id.tvStatus).matches(Regex("\\d\\d:\\d\\d Hrs")))
        assertTrue(rows.row(2).text(R.id.tvAwayInfo).contains("ERA"))

        // The shadow records the started Intent without launching GameActivity, so its class and
        // GAME_PK extra can be checked directly.
        live.performClick()
        val game = shadowOf(activity).nextStartedActivity
        assertEquals(GameActivity::class.java.name, game.component!!.className)
        assertEquals("700003", game.getStringExtra("GAME_PK"))

        // the arrow turns to the next page; once the pager settles, the days move and it is centred again
        val pager = activity.findViewById<ViewPager>(R.id.vpResults)
        // The test calls onPageScrollStateChanged with SCROLL_STATE_IDLE itself instead of waiting
        // for the pager to report idle. That call is what makes the pages shift and the pager
        // return to CURRENT.
        activity.findViewById<View>(R.id.ivNext).performClick()
        assertEquals(NEXT.position, pager.currentItem)
        results.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
        assertEquals(CURRENT.position, pager.currentItem)
        // After one step forward, CURRENT holds tomorrow's games, 700007 and 700008.
        TestApp.idleUntil { results.games(CURRENT) == listOf(700007, 700008) }
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        // The date label is tomorrow formatted as "dd 'de' MMMM" in the default locale.
        assertEquals(SimpleDateFormat("dd 'de' MMMM", Locale.getDefault()).format(tomorrow.time), activity.findViewById<TextView>(R.id.tvDate).text.toString())

        // the toolbar's calendar picks another day
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        // The picker is a DialogFragment shown in the results fragment's childFragmentManager
        // under CalendarDialogFragment.TAG; its dialog exists only once the fragment has been
        // shown.
        TestApp.idleUntil { (results.childFragmentManager.findFragmentByTag(CalendarDialogFragment.TAG) as DialogFragment?)?.dialog != null }
        val picker = (results.childFragmentManager.findFragmentByTag(CalendarDialogFragment.TAG) as DialogFragment).dialog as DatePickerDialog
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        // Calling onClick with BUTTON_POSITIVE acts as the OK press and hands the updated date to
        // the dialog's listener.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE)
        // After picking yesterday, CURRENT holds yesterday's games 700001 and 700002, and NEXT
        // holds today's games.
        TestApp.idleUntil { results.games(CURRENT) == listOf(700001, 700002) && results.games(NEXT) == listOf(700004, 700003, 700005) }
    }

    @Test
    fun theLeaguePickerChangesTheResults() {
        // Starting with two leagues gives the picker two rows.
        startBaseball(LMB_LEAGUE, MLB_LEAGUE)
        val results = BMBaseballLeagueGamesFragment()
        val activity = host(results)
        TestApp.idleUntil { results.games(CURRENT) == listOf(700004, 700003, 700005) }
        // Menu item id 0 is the league action; its click only records an Intent for
        // LeaguesActivity.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(0, 0)
        val picker = shadowOf(activity).nextStartedActivity
        assertEquals(LeaguesActivity::class.java.name, picker.component!!.className)
        // Robolectric does not run the recorded Intent, so LeaguesActivity is built from it here.
        val leagues = Robolectric.buildActivity(LeaguesActivity::class.java, picker).setup().get()
        val list = leagues.findViewById<RecyclerView>(R.id.rvLeagues)
        TestApp.idleUntil { list.adapter?.itemCount == 2 }
        // Row 0, the league already chosen, shows the selected mark.
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.ivSelected).visibility)
        // Picking the second league must finish the picker and switch the results to MLB game
        // 700006; the expected label ends with a space.
        list.row(1).performClick()
        assertTrue(leagues.isFinishing)
        TestApp.idleUntil { results.games(CURRENT) == listOf(700006) }
        assertEquals("Major League Baseball ", activity.findViewById<TextView>(R.id.tvLeague).text.toString())
    }

    @Test
    fun movingADayShiftsTheLoadedPagesAndForgetsTheFarOne() {
        startBaseball()
        val games = GlobalContext.get().koin.get<GamesViewModel>()
        // The start day is cloned so it stays fixed even if the day moves change the Calendar held
        // in calendar.
        val day = games.calendar.value!!.clone() as Calendar
        // Three separate list objects let assertSame tell which list moved to which position.
        val (previous, current, next) = List(3) { mutableListOf<MLBGame>() }
        games.setGamesForPagePosition(PREVIOUS, previous)
        games.setGamesForPagePosition(CURRENT, current)
        games.setGamesForPagePosition(NEXT, next)
        // nextDay shifts the pages left: CURRENT moves to PREVIOUS, NEXT moves to CURRENT, NEXT
        // becomes null, the old PREVIOUS list is dropped, and the day advances by one.
        games.nextDay()
        assertSame(current, games.getGamesForPagePosition(PREVIOUS))
        assertSame(next, games.getGamesForPagePosition(CURRENT))
        assertNull(games.getGamesForPagePosition(NEXT))
        assertEquals((day.clone() as Calendar).apply { add(Calendar.DATE, 1) }.timeInMillis, games.calendar.value!!.timeInMillis)
        // previousDay shifts back the other way: CURRENT (the next list) moves to NEXT, PREVIOUS
        // (the current list) moves to CURRENT, PREVIOUS becomes null, and the day returns to the
        // start.
        games.previousDay()
        assertSame(next, games.getGamesForPagePosition(NEXT))
        assertSame(current, games.getGamesForPagePosition(CURRENT))
        assertNull(games.getGamesForPagePosition(PREVIOUS))
        assertEquals(day.timeInMillis, games.calendar.value!!.timeInMillis)
    }

    @Test
    fun gamesThatCannotLoadOfflineDoNotCrashTheApp() {
        startBaseball()
        goOffline()
        val koin = GlobalContext.get().koin
        // assertNull requires uncaughtWhile to report nothing while these loads run offline.
        assertNull(uncaughtWhile {
            // Creating LeaguesViewModel is inside the block, so any load it starts on creation
            // also runs offline.
            koin.get<LeaguesViewModel>()
            koin.get<GamesViewModel>().getSchedule(LMB_LEAGUE.leagueItem.mlbSportId, LMB_LEAGUE.leagueItem.mlbLeagueIds.toTypedArray(), Date()) { }
            koin.get<StatsApiViewModel>().getTeamMatchesByDateRange(Date(), Date()) { }
        })
    }

    @Test
    fun aLeagueWithoutSeasonsKeepsTheDayShown() {
        startBaseball()
        val results = BMBaseballLeagueGamesFragment()
        val activity = host(results)
        TestApp.idleUntil { results.games(CURRENT) == listOf(700004, 700003, 700005) }
        val leagues = activity.getViewModel<LeaguesViewModel>()
        // A copy with a new name and no mlbLeagueIds stands for a league that yields no seasons.
        leagues.setLeague(LMB_LEAGUE.leagueItem.copy(name = "Liga de Verano", mlbLeagueIds = emptyList()))
        TestApp.idleUntil { leagues.leagueSeasons.value?.isEmpty() == true }
        // One more idle lets the UI updates that follow the empty seasons run before the labels
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Liga de Verano", activity.findViewById<TextView>(R.id.tvLeague).text.toString())
        // With no seasons, the shown day must stay today.
        assertEquals(SimpleDateFormat("dd 'de' MMMM", Locale.getDefault()).format(Calendar.getInstance().time), activity.findViewById<TextView>(R.id.tvDate).text.toString())
    }
}
