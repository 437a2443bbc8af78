/*
 * Checks that BannersViewModel's currentBanner rotates banners on the main looper's clock. Ids are
 * collected by a forever observer and compared after the looper is advanced.
 */
package com.sollezo.teams

import android.os.Looper
import com.sollezo.TestApp
import com.sollezo.teams.di.getSollezoTeamModule
import com.sollezo.teams.viewmodels.BannersViewModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannersTest {

    @Before
    fun start() = TestApp.start(listOf(getSollezoTeamModule()))

    @After
    fun stop() = stopKoin()

    @Test
    fun theTeamsBannerSponsorsTakeTurnsEveryThreeSeconds() {
        val viewModel = GlobalContext.get().koin.get<BannersViewModel>()
        val shown = mutableListOf<String>()
        // observeForever needs no lifecycle owner. Each emitted banner appends its id, so the list
        // records the order in which banners were shown.
        viewModel.currentBanner.observeForever { shown += it.id }
        TestApp.idleUntil { shown.isNotEmpty() }
        // The first banner is already recorded, and two three-second advances add two more. That
        // gives three ids, and the third one, s1 again, shows the rotation wrapping around.
        repeat(2) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) }
        // only type-4 sponsors of team 1, round and round
        assertEquals(listOf("s1", "s2", "s1"), shown)
    }
}
