/*
 * Keeps Firebase Cloud Messaging topic subscriptions in step with a topic set stored in private
 * SharedPreferences. On creation it subscribes again to every saved topic. Each subscribe or
 * unsubscribe call informs FirebaseMessaging first and then rewrites the stored set.
 */
package com.sollezo.baseball.repositories

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.firebase.messaging.FirebaseMessaging

class NotificationRepositoryImpl(context: Context) : BMBaseballNotificationRepository {

    companion object {
        private const val PREFS_NOTIFICATIONS = "BMBaseballNotifications.PREFS"
        private const val PREF_TOPICS = "TOPICS"
    }

    /**
     * The set is read fresh from preferences on each access, and a missing key yields an empty
     * set.
     */
    override val topics: Set<String>
        get() = sp.getStringSet(PREF_TOPICS, mutableSetOf()) ?: mutableSetOf()

    /**
     * sp is initialized before the init block runs, because initializers and init blocks execute
     * in source order.
     */
    private val sp: SharedPreferences = context.getSharedPreferences(PREFS_NOTIFICATIONS, Context.MODE_PRIVATE)

    init {
        // Renew the subscriptions of the saved topics
        topics.forEach { subscribeToTopic(it) }
    }

    override fun subscribeToTopic(topic: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
        sp.edit {
            // A copy is written because the set from getStringSet must not be modified in place;
            // adding a topic that is already saved leaves the set unchanged.
            val topics = topics.toMutableSet()
            topics.add(topic)
            putStringSet(PREF_TOPICS, topics)
        }
    }

    override fun unsubscribeToTopic(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
        sp.edit {
            val topics = topics.toMutableSet()
            // Removing a topic that is not saved writes the set back unchanged.
            topics.remove(topic)
            putStringSet(PREF_TOPICS, topics)
        }
    }
}
