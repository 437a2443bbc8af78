/*
 * Checks that topic subscriptions made through the team notification repository outlive a restart
 * of the Koin graph. Two topics are subscribed and one is unsubscribed. Koin is then stopped and
 * started again, and the repository taken from the new graph must report only the topic that was
 * kept.
 */
package com.sollezo.teams

import com.sollezo.TestApp
import com.sollezo.teams.di.getSollezoTeamModule
import com.sollezo.teams.repositories.BMTeamNotificationRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamTopicsTest {

    @After
    fun stop() = stopKoin()

    /**
     * Looked up anew on each call, so after the restart it returns the repository of the second
     * graph, not the first.
     */
    private fun topics() = GlobalContext.get().koin.get<BMTeamNotificationRepository>()

    @Test
    fun chosenTopicsAreKeptAcrossStartsAndDroppedWhenUnsubscribed() {
        TestApp.start(listOf(getSollezoTeamModule()))
        topics().subscribeToTopic("news")
        topics().subscribeToTopic("games")
        topics().unsubscribeToTopic("games")
        // Stopping Koin between the two starts discards the first graph, so the final assertion
        // reads the topics through a repository the subscriptions were not made on.
        stopKoin()
        TestApp.start(listOf(getSollezoTeamModule()))
        assertEquals(setOf("news"), topics().getTopics())
    }
}
