/*
 * Contract for notification topic subscriptions: the saved topic set plus subscribe and
 * unsubscribe calls.
 */
package com.sollezo.baseball.repositories

interface BMBaseballNotificationRepository {
    val topics: Set<String>

    fun subscribeToTopic(topic: String)
    fun unsubscribeToTopic(topic: String)
}
