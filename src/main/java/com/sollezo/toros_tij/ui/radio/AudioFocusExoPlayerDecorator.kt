/*
 * Wraps a SimpleExoPlayer so that all ExoPlayer calls go straight to it except playWhenReady and
 * release, which are tied to the system audio focus. Asking to play first requests focus, and
 * stopping abandons it. The focus listener then ducks, pauses or resumes the wrapped player, and
 * resumeOnFocusGain remembers a pause caused by a transient loss.
 */
package com.sollezo.toros_tij.ui.radio

import android.media.AudioManager
import android.util.Log
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer

private const val MEDIA_VOLUME_DEFAULT = 1.0f
private const val MEDIA_VOLUME_DUCK = 0.2f
private const val TAG = "AFExoPlayerDecorator"

/** An ExoPlayer that plays only while it holds the audio focus: it ducks, pauses and resumes as the focus comes and goes. */
class AudioFocusExoPlayerDecorator(
    audioAttributes: AudioAttributesCompat,
    private val audioManager: AudioManager,
    private val player: SimpleExoPlayer
) : ExoPlayer by player {

    /**
     * Set by a transient focus loss to whether playback was on, so the next AUDIOFOCUS_GAIN knows
     * to restart it. Cleared by that gain and by setPlayWhenReady(false).
     */
    private var resumeOnFocusGain = false

    private val focusRequest = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
        .setAudioAttributes(audioAttributes)
        .setOnAudioFocusChangeListener { onAudioFocusChange(it) }
        .build()

    /**
     * During a transient loss this still reports true, although the wrapped player is paused,
     * because playback is still wanted.
     */
    override fun getPlayWhenReady(): Boolean = player.playWhenReady || resumeOnFocusGain

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        if (!playWhenReady) {
            resumeOnFocusGain = false
            player.playWhenReady = false
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
        } else if (AudioManagerCompat.requestAudioFocus(audioManager, focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // A duck may have left the volume at 0.2, so it is restored before starting.
            player.volume = MEDIA_VOLUME_DEFAULT
            player.playWhenReady = true
        } else {
            // On denial the wrapped player's state is left unchanged.
            Log.i(TAG, "Playback not started: audio focus request denied")
        }
    }

    override fun release() {
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
        player.release()
    }

    private fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                player.volume = MEDIA_VOLUME_DEFAULT
                if (resumeOnFocusGain) player.playWhenReady = true
                resumeOnFocusGain = false
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> player.volume = MEDIA_VOLUME_DUCK
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                resumeOnFocusGain = player.playWhenReady
                player.playWhenReady = false
            }
            // Goes through the overridden setter, so a permanent loss also clears
            // resumeOnFocusGain and abandons focus, unlike the transient case.
            AudioManager.AUDIOFOCUS_LOSS -> playWhenReady = false
        }
    }
}
