/*
 * Checks the notification settings screen. A hosted BMBaseballNotificationSettingsFragment shows
 * one row per LMB setting, and each row's switches change the topic set held by
 * BMBaseballNotificationRepository, which topics() reads through Koin. Stopping and restarting
 * Koin, then reading the topics again, shows the chosen topics outlive the Koin context.
 */
package com.sollezo.baseball

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.models.BMBaseballLeagueNotificationSettings
import com.sollezo.baseball.repositories.BMBaseballNotificationRepository
import com.sollezo.baseball.ui.notifications.BMBaseballNotificationSettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    @After
    fun stop() = stopKoin()

    /**
     * Fetched from Koin on every call, so after stopKoin and startBaseball it reads the repository
     * of the new context.
     */
    private fun topics() = GlobalContext.get().koin.get<BMBaseballNotificationRepository>().topics

    @Test
    fun eachSwitchFollowsItsTopicAndOnlyTheOwnTeamHasNews() {
        startBaseball()
        val activity = host(BMBaseballNotificationSettingsFragment.newInstance(true))
        val list = activity.findViewById<RecyclerView>(R.id.rvNotificationSettings)
        assertEquals(BMBaseballLeagueNotificationSettings.LMB.settings.size, list.adapter!!.itemCount)
        val toros = list.row(0)
        assertEquals("Toros de Tijuana", toros.text(R.id.tvTeam))
        assertEquals(View.VISIBLE, toros.findViewById<View>(R.id.newsGroup).visibility)
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.newsGroup).visibility)

        // Game start and news each add one Toros topic. The second click on swGameStart removes
        // only that switch's topic and leaves the news topic in place.
        toros.findViewById<View>(R.id.swGameStart).performClick()
        toros.findViewById<View>(R.id.tvNews).performClick()
        assertEquals(setOf("Toros.Tijuana_1", "Toros.Tijuana_4"), topics())
        toros.findViewById<View>(R.id.swGameStart).performClick()
        assertEquals(setOf("Toros.Tijuana_4"), topics())
        // remembered across starts
        stopKoin()
        startBaseball()
        assertEquals(setOf("Toros.Tijuana_4"), topics())
    }
}
