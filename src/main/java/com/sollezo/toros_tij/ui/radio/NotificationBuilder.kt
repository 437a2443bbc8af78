/*
 * Builds the media notification whose buttons send Intents with PLAY, PAUSE or STOP action strings
 * to RadioService. On Android O and later it first creates the low-importance radio channel if it
 * does not yet exist. The action passed to buildNotification picks whether a Play or a Pause
 * button comes before Stop. Dismissing the notification and its cancel button also send STOP.
 */
package com.sollezo.toros_tij.ui.radio

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.sollezo.toros_tij.R
import com.sollezo.toros_tij.service.RadioService

class NotificationBuilder(private val context: Context) {

    private val platformNotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private val playIntent = Intent(context, RadioService::class.java)
        .setAction("com.sollezo.toros_tij.radio.action.PLAY")
    private val pauseIntent = Intent(context, RadioService::class.java)
        .setAction("com.sollezo.toros_tij.radio.action.PAUSE")
    private val stopIntent = Intent(context, RadioService::class.java)
        .setAction("com.sollezo.toros_tij.radio.action.STOP")

    /**
     * All three use request code 0 but carry different actions, so the system keeps them as
     * separate PendingIntents rather than one replacing another.
     */
    private val playPendingIntent = PendingIntent.getService(context, 0, playIntent, 0)
    private val pausePendingIntent = PendingIntent.getService(context, 0, pauseIntent, 0)
    private val stopPendingIntent = PendingIntent.getService(context, 0, stopIntent, 0)

    private val playAction = NotificationCompat.Action(
        R.drawable.exo_controls_play, "Play",
        playPendingIntent
    )
    private val pauseAction = NotificationCompat.Action(
        R.drawable.exo_controls_pause, "Pause",
        pausePendingIntent
    )
    private val stopAction = NotificationCompat.Action(
        R.drawable.ic_stop_black_24dp, "Stop",
        stopPendingIntent
    )

    fun buildNotification(action: String): Notification {
        if (shouldCreateRadioChannel()) {
            createRadioChannel()
        }
        // Below O, NotificationCompat ignores the channel id.
        val notificationBuilder = NotificationCompat.Builder(context, RADIO_CHANNEL)
        // Offer the opposite of the current playback state as the toggle action
        when (action) {
            "com.sollezo.toros_tij.radio.action.PAUSE" -> notificationBuilder.addAction(playAction)
            "com.sollezo.toros_tij.radio.action.PLAY" -> notificationBuilder.addAction(pauseAction)
        }
        // Stop is added after the toggle. For PLAY or PAUSE, compact-view indices 0 and 1
        // therefore select the toggle and Stop. For any other action, Stop is the only button.
        notificationBuilder.addAction(stopAction)

        val mediaStyle = MediaStyle()
            .setCancelButtonIntent(stopPendingIntent)
            .setShowActionsInCompactView(0, 1)
            .setShowCancelButton(true)

        return notificationBuilder
            .setContentTitle("Radio Enerser")
            .setContentText("Radio")
            .setDeleteIntent(stopPendingIntent)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_logo_toros))
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_logo_toros)
            .setStyle(mediaStyle)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

    /**
     * The SDK check comes first, so getNotificationChannel, which exists only from O, is never
     * reached on older versions. A null result from it means the channel is missing.
     */
    private fun shouldCreateRadioChannel() =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !radioChannelExists()

    @TargetApi(Build.VERSION_CODES.O)
    private fun radioChannelExists() =
        platformNotificationManager.getNotificationChannel(RADIO_CHANNEL) != null

    @TargetApi(Build.VERSION_CODES.O)
    private fun createRadioChannel() {
        val notificationChannel =
            NotificationChannel(
                RADIO_CHANNEL,
                context.getString(R.string.notification_channel),
                NotificationManager.IMPORTANCE_LOW
            )

        // A channel's sound and importance are fixed once it is created, so changing them later
        // needs a new channel id.
        notificationChannel.setSound(null, null)

        notificationChannel.description =
            context.getString(R.string.notification_channel_description)
        platformNotificationManager.createNotificationChannel(notificationChannel)
    }

}

/**
 * Used both as the builder's channel and in the existence check, so the two must stay the same
 * string.
 */
const val RADIO_CHANNEL = "com.sollezo.toros_tij.RADIO"
const val RADIO_NOTIFICATION_ID = 45881
