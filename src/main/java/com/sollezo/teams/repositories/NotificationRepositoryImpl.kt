/*
 * Manages Firebase Cloud Messaging topic subscriptions for a team and keeps the chosen topics in
 * private shared preferences. On construction it subscribes to the team id's topic and subscribes
 * again to every stored topic. Subscribe and unsubscribe change the FCM subscription first and
 * then rewrite the stored set.
 */
package com.sollezo.teams.repositories

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging

class NotificationRepositoryImpl(context: Context, teamID: Int) : BMTeamNotificationRepository {

    companion object {
        private const val PREFS_NOTIFICATIONS = "BMTeamNotifications.PREFS"
        private const val PREF_TOPICS = "TOPICS"
    }

    private val sp =
        context.getSharedPreferences(PREFS_NOTIFICATIONS, Context.MODE_PRIVATE)

    init {
        FirebaseMessaging.getInstance().subscribeToTopic("$teamID")

        // Each stored topic passes through subscribeToTopic, which also writes the set back
        // unchanged.
        getTopics().forEach {
            subscribeToTopic(it)
        }
    }

    /**
     * An absent key yields an empty set.
     */
    override fun getTopics(): Set<String> = sp.getStringSet(PREF_TOPICS, mutableSetOf()) ?: mutableSetOf()

    override fun subscribeToTopic(topic: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)

        with(sp.edit()) {
            // The stored set is copied before it is changed, because Android forbids modifying the
            // set returned by getStringSet; adding a topic that is already present leaves the set
            // as it was.
            putStringSet(PREF_TOPICS, getTopics().toMutableSet().apply {
                add(topic)
            })
            apply()
        }
    }

    override fun unsubscribeToTopic(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)

        with(sp.edit()) {
            putStringSet(PREF_TOPICS, getTopics().toMutableSet().apply {
                remove(topic)
            })
            apply()
        }
    }
}
