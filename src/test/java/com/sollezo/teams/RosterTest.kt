package com.sollezo.teams

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.core.R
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
        list()!!.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        TestApp.idleUntil { activity.findViewById<TextView?>(R.id.tvThrowBat) != null }
        assertEquals("Carlos Ruiz", activity.findViewById<TextView>(R.id.tvPlayer).text.toString())
        assertEquals("D/D", activity.findViewById<TextView>(R.id.tvThrowBat).text.toString())
    }
}
