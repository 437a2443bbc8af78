/*
 * Checks the stats screens and BMBaseballStatsViewModel. BMBaseballStatsActivity is built from the
 * Intent its start method records, and the list in its first StatGroupFragment shows one leader
 * per category. Clicking a row opens BMBaseballStatDetailedActivity with the full ranking, and
 * btnTeamStats switches the list to team rows. The view model is also checked loading through
 * LiveData alone, and answering each callback with an error while offline.
 */
package com.sollezo.baseball

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.uncaughtWhile
import com.sollezo.baseball.ui.stats.BMBaseballStatDetailedActivity
import com.sollezo.baseball.ui.stats.BMBaseballStatsActivity
import com.sollezo.baseball.ui.stats.StatGroupFragment
import com.sollezo.baseball.viewmodels.BMBaseballStatsViewModel
import com.sollezo.core.models.ResponseHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatsTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun leadersShowByCategoryForPlayersAndTeamsAndOpenTheRanking() {
        startBaseball()
        val app = RuntimeEnvironment.getApplication()
        // start only records an Intent under Robolectric, and the activity is built from
        // nextStartedActivity.
        BMBaseballStatsActivity.start(app)
        val stats = Robolectric.buildActivity(BMBaseballStatsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        TestApp.idleUntil { stats.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        // The lambda looks the list up on each call, so it reads whatever list is current after
        // the team toggle.
        val batting = { stats.supportFragmentManager.fragments.filterIsInstance<StatGroupFragment>().first().requireView().findViewById<RecyclerView>(R.id.rvStats) }
        // Five rows means one leader for each batting category.
        TestApp.idleUntil { batting().adapter?.itemCount == 5 }
        val average = batting().row(0)
        assertEquals(listOf("AVG", "Joey Meneses", "cul", ".346"), listOf(R.id.tvStatType, R.id.tvPlayer, R.id.tvPlayerTeam, R.id.tvStat).map(average::text))

        average.performClick()
        // The row click records an Intent, and the ranking activity is built from it.
        val ranking = Robolectric.buildActivity(BMBaseballStatDetailedActivity::class.java, shadowOf(stats).nextStartedActivity).setup().get()
        val players = ranking.findViewById<RecyclerView>(R.id.rvPlayerStats)
        assertEquals(listOf("Joey Meneses", "Japhet Amador", "Isaac Rodríguez", "Rodolfo Amador"), (0 until 4).map { players.row(it).text(R.id.tvPlayer) })

        stats.findViewById<View>(R.id.btnTeamStats).performClick()
        // View type 1 marks team rows, so the wait ends once the first row has switched to the
        // team layout.
        TestApp.idleUntil { batting().adapter?.getItemViewType(0) == 1 }
        assertEquals(listOf("AVG", "Mexicali", ".280"), listOf(R.id.tvTeamStatType, R.id.tvTeam, R.id.tvTeamStat).map(batting().row(0)::text))
    }

    @Test
    fun statsAndTeamStatsLoadWithoutACallback() {
        startBaseball()
        val stats = GlobalContext.get().koin.get<BMBaseballStatsViewModel>()
        stats.stats.observeForever { }
        stats.teamStats.observeForever { }
        // Without callbacks, the results arrive only through the LiveData; the empty observers
        // keep it active.
        stats.getStats()
        stats.getTeamStats()
        TestApp.idleUntil { stats.stats.value != null && stats.teamStats.value != null }
        assertEquals("Joey Meneses", stats.stats.value!!.playerBatting["avg"]!!.first().name)
        assertTrue(stats.teamStats.value!!.teamBatting.isNotEmpty())
    }

    @Test
    fun statsThatCannotLoadOfflineSayWhy() {
        startBaseball()
        goOffline()
        val stats = GlobalContext.get().koin.get<BMBaseballStatsViewModel>()
        val answers = mutableListOf<ResponseHandler<*>>()
        assertNull(uncaughtWhile {
            // With callbacks, each call must answer once even offline. That gives two answers,
            // each with a null response and a non-null error.
            stats.getStats { answers.add(it) }
            stats.getTeamStats { answers.add(it) }
        })
        assertEquals(2, answers.size)
        assertTrue(answers.all { it.response == null && it.error != null })
    }
}
