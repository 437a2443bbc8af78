/*
 * Exposes observable radio playing and mute flags, with a setter for each.
 */
package com.sollezo.toros_tij.repositories

import androidx.lifecycle.LiveData

interface RadioSessionRepository {
    val isPlaying: LiveData<Boolean>
    val mute: LiveData<Boolean>
    fun setPlaying(playing: Boolean)
    fun setMute(mute: Boolean)
}
