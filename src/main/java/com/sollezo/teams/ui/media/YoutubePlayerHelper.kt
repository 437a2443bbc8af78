/*
 * Lets Toro's list playback start and pause an embedded YouTube iframe player as it scrolls. Toro
 * calls initialize, play, pause and release, and play and pause post messages that handleMessage
 * carries out on the handler's thread, so a play waits 50 ms and a pause in that time cancels it.
 * A tag under R.id.youtubePlayer is shared by every helper using the same view: it is null before
 * initialization, the video id while the view initializes, and then the player once controls are
 * attached.
 */
package com.sollezo.teams.ui.media

import android.os.Handler
import android.os.Message
import android.view.View
import com.google.android.exoplayer2.Player
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController
import com.sollezo.teams.R
import im.ene.toro.ToroPlayer
import im.ene.toro.ToroUtil
import im.ene.toro.helper.ToroPlayerHelper
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.media.VolumeInfo

class YoutubePlayerHelper(
    private val toroPlayer: ToroPlayer,
    private val youtubePlayerView: YouTubePlayerView,
    private val videoId: String,
    private val onFullscreenClick: (View) -> Unit
) : ToroPlayerHelper(toroPlayer), Handler.Callback {

    /**
     * Created by initialize and dropped by release; while it is null, play and pause post nothing.
     */
    private var handler: Handler? = null
    /**
     * Passed to Toro with every state change; play sets it, and initialize, pause and release
     * clear it.
     */
    private var playWhenReady: Boolean = false
    private val youtubeTracker: YouTubePlayerTracker = YouTubePlayerTracker()
    /**
     * Its resume position is in whole seconds, read from the tracker and passed to loadVideo.
     */
    private val playbackInfo = PlaybackInfo()
    private var playerVolumeInfo = VolumeInfo(true, 0f)

    /**
     * Returns true for every message, unknown codes included.
     */
    override fun handleMessage(message: Message?): Boolean {
        when (message?.what) {
            MSG_INIT -> { }
            // the view is initialized once (a later helper of the same view waits for its player)
            MSG_PLAY -> (object : AbstractYouTubePlayerListener() {
                    // Each MSG_PLAY builds a new listener, but only one that finds youtubePlayer
                    // null is registered and kept for release to remove.
                    override fun onReady(it: YouTubePlayer) {
                        // the helper listens once, until its release takes its listeners off
                        if (youtubePlayer == null) {
                            it.addListener(youtubeTracker)
                            it.addListener(this)
                            playerListener = this
                        }
                        // the view keeps the controls made for its player
                        if (youtubePlayerView.getTag(R.id.youtubePlayer) !== it) DefaultPlayerUiController(youtubePlayerView, it).apply {
                            youtubePlayerView.setTag(R.id.youtubePlayer, it)
                            showFullscreenButton(true)
                            setFullScreenButtonClickListener { onFullscreenClick(it) }
                            youtubePlayerView.setCustomPlayerUi(rootView)
                        }
                        // save player reference
                        youtubePlayer = it
                        // load the video in case necessary, from where it was left
                        if (shouldPlay()) {
                            // A saved position of 12 starts the video at 12.0 s; below 99.9%
                            // visibility loadVideo is not called.
                            it.loadVideo(videoId, playbackInfo.resumePosition.toFloat())
                        }
                    }

                    // Maps YouTube states to ExoPlayer state codes for Toro; PAUSED is reported as
                    // READY, so playWhenReady tells paused from playing, and other states are not
                    // reported.
                    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                        when (state) {
                            PlayerConstants.PlayerState.ENDED -> onPlayerStateUpdated(playWhenReady, Player.STATE_ENDED)
                            PlayerConstants.PlayerState.PLAYING -> onPlayerStateUpdated(playWhenReady, Player.STATE_READY)
                            PlayerConstants.PlayerState.PAUSED -> onPlayerStateUpdated(playWhenReady, Player.STATE_READY)
                            PlayerConstants.PlayerState.BUFFERING -> onPlayerStateUpdated(playWhenReady, Player.STATE_BUFFERING)
                            else -> { }
                        }
                    }
                }).let { listener ->
                    if (youtubePlayerView.getTag(R.id.youtubePlayer) == null) {
                        // The video id marks initialization as started, so a helper reaching this
                        // branch later waits in getYouTubePlayerWhenReady instead of initializing
                        // again.
                        youtubePlayerView.setTag(R.id.youtubePlayer, videoId)
                        // controls(0) hides YouTube's own controls, which onReady replaces with
                        // DefaultPlayerUiController.
                        youtubePlayerView.initialize(listener, true, IFramePlayerOptions.Builder().controls(0).build())
                    } else youtubePlayerView.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                        override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) = listener.onReady(youTubePlayer)
                    })
                }
            // The position is saved before pausing, so a later play resumes from it.
            MSG_PAUSE -> {
                // update resume position
                updateResumePosition()
                // pause video (if any)
                youtubePlayer?.pause()
            }
        }
        return true
    }

    private fun updateResumePosition() {
        // currentSecond is truncated, so 12.7 s is stored as 12.
        playbackInfo.resumePosition = youtubeTracker.currentSecond.toLong()
    }

    /**
     * Copies the values rather than keeping Toro's object, and reuses an existing handler on
     * repeated calls.
     */
    override fun initialize(playbackInfo: PlaybackInfo) {
        this.playbackInfo.resumeWindow = playbackInfo.resumeWindow
        this.playbackInfo.resumePosition = playbackInfo.resumePosition

        this.playWhenReady = false
        if (handler == null) {
            handler = Handler(this)
        }
        // MSG_INIT has no action in handleMessage; only MSG_PLAY sets the player up.
        handler?.sendEmptyMessageDelayed(MSG_INIT, MSG_DELAY)
    }

    /**
     * True only when at least 99.9% of the player is visible, by Toro's visible-area offset within
     * the view's parent.
     */
    fun shouldPlay() = ToroUtil.visibleAreaOffset(toroPlayer, youtubePlayerView.parent) >= 0.999

    /**
     * Reflects the last state the player reported, not playWhenReady.
     */
    override fun isPlaying(): Boolean {
        return youtubeTracker.state == PlayerConstants.PlayerState.PLAYING
    }

    override fun play() {
        this.playWhenReady = true
        // Each call queues its own MSG_PLAY 50 ms later.
        handler?.sendEmptyMessageDelayed(MSG_PLAY, MSG_DELAY)
    }

    override fun pause() {
        // Cleared first, so state changes from here on are reported as not playing.
        this.playWhenReady = false
        // remove all previous MSG_PLAY / MSG_PAUSE
        handler?.removeCallbacksAndMessages(null)
        // still let it through, to make sure we get the last player position
        handler?.sendEmptyMessage(MSG_PAUSE)
    }

    /**
     * Takes this helper's listeners off a player that the shared view may keep, and drops queued
     * messages; play then does nothing until initialize runs again.
     */
    override fun release() {
        this.playWhenReady = false
        youtubePlayer?.removeListener(youtubeTracker)
        playerListener?.let { youtubePlayer?.removeListener(it) }
        youtubePlayer = null
        handler?.removeCallbacksAndMessages(null)
        this.handler = null
        super.release()
    }

    override fun getLatestPlaybackInfo(): PlaybackInfo {
        // Uses the tracker's live second, not the saved resume position, so it is current even
        // without a pause.
        return PlaybackInfo(playbackInfo.resumeWindow, youtubeTracker.currentSecond.toLong())
    }

    override fun getVolume(): Float {
        // El reproductor de YouTube siempre está silenciado.
        return playerVolumeInfo.volume
    }

    override fun getVolumeInfo(): VolumeInfo {
        return playerVolumeInfo
    }

    override fun setVolume(volume: Float) { /* no-op */ }

    /**
     * Stores the info for getVolume and getVolumeInfo, but the player is set to volume 0 whatever
     * is asked.
     */
    override fun setVolumeInfo(volumeInfo: VolumeInfo) {
        this.playerVolumeInfo = volumeInfo
        youtubePlayer?.setVolume(0)
    }

    /**
     * Set in onReady and cleared in release.
     */
    private var youtubePlayer: YouTubePlayer? = null

    private var playerListener: YouTubePlayerListener? = null
}

/**
 * Message codes for handleMessage, and the play delay in milliseconds.
 */
const val MSG_INIT = 1000
const val MSG_PLAY = 1001
const val MSG_PAUSE = 1002
const val MSG_DELAY = 50L
