/*
 * Streams a fixed network audio source from a started service that cannot be bound, and writes the
 * playing state into a shared repository. onCreate prepares the player and sets it to start as
 * soon as it is ready. onStartCommand then maps intent actions onto the player. Play raises the
 * service to the foreground with a notification, pause leaves the foreground but keeps a
 * notification, and stop tears everything down. Stop runs from the stop action, from task removal
 * and from destruction. In each case it clears the flag, removes the notification, releases the
 * player and stops the service.
 */
package com.sollezo.toros_tij.service

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import androidx.media.AudioAttributesCompat
import com.sollezo.toros_tij.repositories.RadioSessionRepository
import com.sollezo.toros_tij.ui.radio.AudioFocusExoPlayerDecorator
import com.sollezo.toros_tij.ui.radio.NotificationBuilder
import com.sollezo.toros_tij.ui.radio.RADIO_NOTIFICATION_ID
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import org.koin.android.ext.android.inject

class RadioService : Service() {

    /**
     * Resolved lazily through Koin; handlePlay, handlePause and handleStop write the playing flag
     * here.
     */
    private val radioSessionRepository: RadioSessionRepository by inject()
    /**
     * Music/media attributes handed to the focus decorator together with the AudioManager.
     */
    private val audioAttributes = AudioAttributesCompat.Builder()
        .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
        .setUsage(AudioAttributesCompat.USAGE_MEDIA)
        .build()
    /**
     * Lazy because getSystemService and the context-taking builders need the service attached to
     * its context, which is first true in onCreate. Every player call goes through
     * AudioFocusExoPlayerDecorator rather than straight to the SimpleExoPlayer.
     */
    private val exoPlayer: ExoPlayer by lazy {
        val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        AudioFocusExoPlayerDecorator(
            audioAttributes,
            audio,
            SimpleExoPlayer.Builder(this, DefaultRenderersFactory(this))
                .setTrackSelector(DefaultTrackSelector(this))
                .setLoadControl(DefaultLoadControl())
                .build()
        )
    }

    /**
     * Both need a Context, so they are assigned in onCreate, which Android runs before any
     * onStartCommand.
     */
    private lateinit var notificationBuilder: NotificationBuilder
    private lateinit var notificationManager: NotificationManagerCompat

    override fun onCreate() {
        super.onCreate()

        val dataSourceFactory = DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, "Sampleco.radio"),
            null
        )
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse("http://stream.zeno.fm/9249wctbna0uv")))
        // With playWhenReady true, playback starts once the source is ready, even before any
        // ACTION_PLAY arrives.
        exoPlayer.prepare(mediaSource)
        exoPlayer.playWhenReady = true

        notificationBuilder = NotificationBuilder(this)
        notificationManager = NotificationManagerCompat.from(this)
    }

    override fun onDestroy() {
        // Clears the flag and the notification when the system destroys the service.
        handleStop()
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Removing the app's task stops playback instead of leaving the service running.
        handleStop()
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Returning null means clients control the service only through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startid: Int): Int {
        // A null intent, a null action or an unknown action does nothing.
        intent?.action?.let {
            when (it) {
                ACTION_PLAY -> {
                    handlePlay()
                    startService(Intent(this.applicationContext, this.javaClass))
                    // startForeground requires a notification; buildNotification is given the
                    // action string.
                    startForeground(RADIO_NOTIFICATION_ID, notificationBuilder.buildNotification(it))
                }

                ACTION_PAUSE -> {
                    handlePause()
                    // false keeps the notification while leaving the foreground; notify then
                    // replaces it with the one built for the pause action.
                    stopForeground(false)
                    notificationManager.notify(RADIO_NOTIFICATION_ID, notificationBuilder.buildNotification(it))
                }

                ACTION_STOP -> handleStop()

                else -> {
                }
            }
        }
        // If the process is killed, the system does not recreate the service until it is started
        // again.
        return START_NOT_STICKY
    }

    private fun handlePlay() {
        exoPlayer.playWhenReady = true
        radioSessionRepository.setPlaying(true)
    }

    private fun handlePause() {
        exoPlayer.playWhenReady = false
        radioSessionRepository.setPlaying(false)
    }

    /**
     * The flag is cleared first, then the notification is cancelled, the player released and the
     * service stopped.
     */
    private fun handleStop() {
        radioSessionRepository.setPlaying(false)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(RADIO_NOTIFICATION_ID)
        exoPlayer.release()
        stopSelf()
    }

    companion object {

        private val TAG: String = RadioService::class.java.simpleName

        /**
         * These three strings are the only actions onStartCommand acts on.
         */
        const val ACTION_PLAY = "com.sollezo.toros_tij.radio.action.PLAY"
        const val ACTION_PAUSE = "com.sollezo.toros_tij.radio.action.PAUSE"
        const val ACTION_STOP = "com.sollezo.toros_tij.radio.action.STOP"
    }
}
