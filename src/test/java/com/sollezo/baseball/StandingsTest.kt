/*
 * Checks the standings tables. describe turns each BMBaseballStandingItem into a short string by
 * subtype: types in brackets, headers after "#", team rows as wins-losses with pct, games behind
 * and points, and points rows as first+second=total. A whole table can then be compared as a list
 * of strings, and shown applies describe to the items in the fragment's rvStandings adapter. The
 * tests cover LMB, LMP, MLB and Caribbean Series tables, standings by league accumulating in
 * StandingsViewModel, offline loads, and the number of loads when the league changes.
 */
package com.sollezo.baseball

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.uncaughtWhile
import com.sollezo.baseball.lmp.viewmodels.LMPViewModel
import com.sollezo.baseball.models.BMBaseballStandingItem
import com.sollezo.baseball.repositories.BMBaseballLeague.CS_LEAGUE
import com.sollezo.baseball.repositories.BMBaseballLeague.LMB_LEAGUE
import com.sollezo.baseball.repositories.BMBaseballLeague.LMP_LEAGUE
import com.sollezo.baseball.repositories.BMBaseballLeague.MLB_LEAGUE
import com.sollezo.baseball.ui.standings.BMBaseballStandingAdapter
import com.sollezo.baseball.ui.standings.BMBaseballStandingsFragment
import com.sollezo.baseball.viewmodels.LeaguesViewModel
import com.sollezo.baseball.viewmodels.StandingsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class StandingsTest {

    @After
    fun stop() = stopKoin()

    /**
     * The when has no else branch, so it compiles only while these six cases cover every subtype;
     * a new subtype needs a case here. A null list becomes empty through orEmpty().
     */
    private fun describe(items: List<BMBaseballStandingItem>?) = items.orEmpty().map {
        when (it) {
            is BMBaseballStandingItem.Type -> "[${it.name}]"
            is BMBaseballStandingItem.Header -> "# ${it.title}"
            is BMBaseballStandingItem.Item -> "${it.teamName} ${it.w}-${it.l} ${it.pct} ${it.gb} ${it.pts}"
            is BMBaseballStandingItem.PointsHeader -> "points"
            is BMBaseballStandingItem.PointsItem -> "${it.teamName} ${it.first}+${it.second}=${it.total}"
            is BMBaseballStandingItem.Info -> it.title
        }
    }

    /**
     * A missing view, list or adapter gives null items, which describe turns into an empty list.
     */
    private fun shown(fragment: BMBaseballStandingsFragment) =
        describe((fragment.view?.findViewById<RecyclerView>(R.id.rvStandings)?.adapter as BMBaseballStandingAdapter?)?.items)

    @Test
    fun lmbStandingsGoByHalfThenZone() {
        startBaseball()
        val fragment = BMBaseballStandingsFragment.newInstance()
        host(fragment)
        // Waiting for exactly 27 rows ensures the whole LMB table has arrived before any index is
        // read.
        TestApp.idleUntil { shown(fragment).size == 27 }
        assertEquals(
            listOf("[Primera Vuelta]", "# Zona Norte", "Toros 30-15 .667 - -", "Sultanes 27-18 .600 3 -", "Saraperos 20-25 .444 10 -", "# Zona Sur"),
            shown(fragment).take(6)
        )
        // Type rows appear only as the three phases, in this order.
        assertEquals(listOf("[Primera Vuelta]", "[Segunda Vuelta]", "[General]"), shown(fragment).filter { it.startsWith("[") })
        assertEquals("Toros 58-32 .644 - -", shown(fragment)[20])
    }

    @Test
    fun lmpStandingsAddEachRoundsPointsUp() {
        startBaseball(LMP_LEAGUE)
        val fragment = BMBaseballStandingsFragment.newInstance()
        host(fragment)
        TestApp.idleUntil { shown(fragment).size == 28 }
        // The LMP table starts with a Header rather than a Type, and points show with one decimal.
        assertEquals(listOf("# Primera Vuelta", "Tomateros 22-12 .647 - 8.0", "Naranjeros 20-14 .588 2 7.5"), shown(fragment).take(3))
        assertEquals("Charros 39-29 .574 2 15.0", shown(fragment)[16])
        // The points section is a "points" header followed by rows in falling total, each total
        // being first plus second; for example, 8.0 + 7.5 = 15.5.
        assertEquals(listOf("points", "Tomateros 8.0+7.5=15.5", "Charros 7.0+8.0=15.0", "Naranjeros 7.5+6.5=14.0"), shown(fragment).subList(21, 25))
    }

    @Test
    fun mlbStandingsGoByDivisionAndCaribbeanSeriesInOneTable() {
        startBaseball()
        val standings = GlobalContext.get().koin.get<StandingsViewModel>()
        // observeForever keeps items active so that its value gets set; the observer itself does
        // nothing.
        standings.items.observeForever { }
        // The season is the current year as a string.
        val season = Calendar.getInstance().get(Calendar.YEAR).toString()
        standings.getStandings(MLB_LEAGUE.leagueItem, season)
        TestApp.idleUntil { standings.items.value != null }
        assertEquals(listOf("# Liga Americana Este", "Yankees 92-70 .568 - -", "# Liga Nacional Oeste", "Dodgers 106-56 .654 - -"), describe(standings.items.value))
        // items already holds the MLB table, so the test waits for a "# General" first row rather
        // than for any non-null value.
        standings.getStandings(CS_LEAGUE.leagueItem, season)
        TestApp.idleUntil { describe(standings.items.value).first() == "# General" }
        assertEquals(listOf("# General", "Tomateros 4-1 .800 - -", "Cangrejeros 3-2 .600 1 -"), describe(standings.items.value))
    }

    @Test
    fun standingsByLeagueComeFromEachLeaguesOwnSourceAndAddToThoseLoadedBefore() {
        startBaseball()
        val standings = GlobalContext.get().koin.get<StandingsViewModel>()
        standings.standingsByLeague.observeForever { }
        val season = Calendar.getInstance().get(Calendar.YEAR).toString()
        standings.getStandingsByLeague(listOf(MLB_LEAGUE.leagueItem), season)
        // The test waits for the MLB key before making the second call.
        TestApp.idleUntil { standings.standingsByLeague.value?.containsKey("MLB") == true }
        // The second call must add LMB and LMP alongside MLB; waiting on LMP alone is enough
        // before the full key set is checked.
        standings.getStandingsByLeague(listOf(LMB_LEAGUE.leagueItem, LMP_LEAGUE.leagueItem), season)
        TestApp.idleUntil { standings.standingsByLeague.value?.containsKey("LMP") == true }
        val byLeague = standings.standingsByLeague.value!!
        assertEquals(setOf("MLB", "LMB", "LMP"), byLeague.keys)
        // Each league keeps its own format: LMB opens with a phase Type, and LMP includes a points
        // section.
        assertEquals("[Primera Vuelta]", describe(byLeague["LMB"]).first())
        assertTrue(describe(byLeague["LMP"]).contains("points"))
    }

    @Test
    fun standingsThatCannotLoadOfflineDoNotCrashTheApp() {
        startBaseball()
        goOffline()
        val koin = GlobalContext.get().koin
        val standings = koin.get<StandingsViewModel>()
        assertNull(uncaughtWhile {
            standings.getStandingsByLeague(listOf(LMB_LEAGUE.leagueItem, LMP_LEAGUE.leagueItem), "2024")
            koin.get<LMPViewModel>().getLMPStandings()
        })
        // Neither league loaded, so standingsByLeague keeps no value at all, not even an empty
        // map.
        assertNull(standings.standingsByLeague.value)
    }

    @Test
    fun eachLeagueChosenAsksItsStandingsOnceMoreWhenItsSeasonsArrive() {
        startBaseball(LMB_LEAGUE, MLB_LEAGUE)
        val fragment = BMBaseballStandingsFragment.newInstance()
        val leagues = host(fragment).getViewModel<LeaguesViewModel>()
        TestApp.idleUntil { shown(fragment).isNotEmpty() }
        var answers = 0
        var seasons = 0
        // Both counters include the value delivered when the observer is registered.
        fragment.getViewModel<StandingsViewModel>().items.observeForever { answers++ }
        leagues.leagueSeasons.observeForever { seasons++ }
        for ((i, league) in listOf(MLB_LEAGUE, LMB_LEAGUE).withIndex()) {
            leagues.setLeague(league.leagueItem)
            // Each league change must add one seasons emission and two standings answers. Starting
            // at 1 and 1, MLB takes them to 2 and 3, and then LMB takes them to 3 and 5.
            TestApp.idleUntil { seasons == 2 + i && answers == 3 + 2 * i }
        }
        // Idling 100 times with 10 ms sleeps, about one second, gives any extra reload time to
        // arrive; answers must stay at 5.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(5, answers)
    }
}
