/*
 * Contract for listing notification topics and subscribing or unsubscribing by topic name.
 */
package com.sollezo.teams.repositories

interface BMTeamNotificationRepository {
    fun getTopics(): Set<String>

    fun subscribeToTopic(topic: String)

    fun unsubscribeToTopic(topic: String)
}
