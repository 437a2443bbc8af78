/*
 * Receives Firebase Cloud Messaging callbacks; each incoming message is logged with its sender
 * and, if it carries a notification payload, with that notification's body.
 */
package com.sollezo.core.services

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class SollezoFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: ${remoteMessage.notification!!.body}")
        }
    }

    companion object {
        /**
         * Log tag taken from the class's simple name and shared by every log call in this service.
         */
        private val TAG = SollezoFirebaseMessagingService::class.java.simpleName
    }
}
