/*
 * Keeps the radio playing and mute flags in LiveData and applies mute to the device music stream,
 * restoring the saved volume on unmute.
 */
package com.sollezo.toros_tij.repositories

import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class RadioSessionRepositoryImpl(context: Context) : RadioSessionRepository {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Reads through audioManager, so it must stay declared after it; holds the volume to restore
     * on unmute.
     */
    private var lastMediaVolume = currentMediaVolume
    private val _isPlaying = MutableLiveData<Boolean>()
    private val _mute = MutableLiveData<Boolean>()

    /**
     * Both flags start false so observers get a value at once.
     */
    init {
        _isPlaying.value = false
        _mute.value = false
    }

    override val isPlaying: LiveData<Boolean>
        get() = _isPlaying
    override val mute: LiveData<Boolean>
        get() = _mute

    override fun setPlaying(playing: Boolean) {
        _isPlaying.value = playing
    }

    override fun setMute(mute: Boolean) {
        _mute.value = mute
        // Remember the volume before muting so it can be restored on unmute
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            if (mute) {
                // E.g. volume 7: saves 7 and sets the stream to 0; unmuting later sets it back to
                // 7.
                lastMediaVolume = currentMediaVolume
                0
            } else {
                lastMediaVolume
            },
            AudioManager.FLAG_SHOW_UI
        )
    }

    private val currentMediaVolume
        get() = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
}
