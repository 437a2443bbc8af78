package com.sollezo.teams

import com.sollezo.TestApp
import com.sollezo.teams.di.getSollezoTeamModule
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalendarTest {

    @Before
    fun start() = TestApp.start(listOf(getSollezoTeamModule()))

    @After
    fun stop() = stopKoin()

    @Test
    fun theTeamsMatchesAreCachedByDateWithTheirTeams() {
        val viewModel = GlobalContext.get().koin.get<CalendarMatchesViewModel>()
        viewModel.matches.observeForever { }
        viewModel.getTeamCalendarMatches()
        TestApp.idleUntil { viewModel.matches.value?.size == 3 }
        assertEquals(listOf("m-2", "m-3", "m-1"), viewModel.matches.value!!.map { it.id })
        assertEquals("Sultanes de Monterrey", viewModel.matches.value!!.first().awayTeamName)
    }
}
