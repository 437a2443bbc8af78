/*
 * Checks BMTeamRosterFragment's player list. Players are grouped under position headers, and a tap
 * opens the player's details. For team id 2, a player whose position has no listed group comes
 * last and opens on the matching page of the player pager. The first test uses the Koin setup from
 * start. The second stops it and restarts through startSollezo with teamID 2, so the roster is
 * fetched for that team. Both tests lay the list out by hand before reading holders.
 */
package com.sollezo.teams

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.sollezo.TestApp
import com.sollezo.core.R
import com.sollezo.core.lifecycle.startSollezo
import com.sollezo.teams.di.getSollezoTeamModule
import com.sollezo.teams.ui.roster.BMTeamRosterFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RosterTest {

    @Before
    fun start() = TestApp.start(listOf(getSollezoTeamModule()))

    @After
    fun stop() = stopKoin()

    @Test
    fun rosterListsTheTeamsPlayersUnderPositionsAndOpensOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, BMTeamRosterFragment.newInstance()).commitNow()
        val list = { activity.findViewById<RecyclerView?>(R.id.rvPlayers) }
        // Lanzadores (2), Receptores (1), Jardineros (1): the other team's pitcher is not there
        TestApp.idleUntil { list()?.adapter?.itemCount == 7 }
        list()!!.run { measure(0, 0); layout(0, 0, 1080, 1920) }
        assertEquals("Lanzadores", list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvPlayerPosition).text)
        // Position 4 follows the Lanzadores header (0), its two pitchers (1 and 2) and the
        // Receptores header (3), so it is the catcher.
        list()!!.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        // tvThrowBat exists only once the player's details are shown.
        TestApp.idleUntil { activity.findViewById<TextView?>(R.id.tvThrowBat) != null }
        assertEquals("Carlos Ruiz", activity.findViewById<TextView>(R.id.tvPlayer).text.toString())
        assertEquals("D/D", activity.findViewById<TextView>(R.id.tvThrowBat).text.toString())
    }

    @Test
    fun aPlayerOfAnotherPositionIsListedLastAndOpensOnHisPage() {
        // start has already begun Koin, and it cannot be started twice, so it is stopped before
        // startSollezo restarts it for team 2.
        stopKoin()
        RuntimeEnvironment.getApplication().startSollezo(teamID = 2, sollezoModules = listOf(getSollezoTeamModule()))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, BMTeamRosterFragment.newInstance()).commitNow()
        val list = { activity.findViewById<RecyclerView?>(R.id.rvPlayers) }
        // Lanzadores (1), then the utility player under the last, empty header
        TestApp.idleUntil { list()?.adapter?.itemCount == 4 }
        list()!!.run { measure(0, 0); layout(0, 0, 1080, 1920) }
        list()!!.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val pager = { activity.findViewById<ViewPager?>(R.id.vpPlayers) }
        // The pager holds both players. The tapped one is on page 1, the second page, which
        // matches his place after the pitcher in the list.
        TestApp.idleUntil { pager()?.adapter?.count == 2 }
        assertEquals(1, pager()!!.currentItem)
    }
}
