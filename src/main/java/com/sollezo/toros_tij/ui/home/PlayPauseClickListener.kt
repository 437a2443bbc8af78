/*
 * On click, sends a pause or play command to RadioService, chosen by the playback state captured
 * when this listener was made.
 */
package com.sollezo.toros_tij.ui.home

import android.content.Intent
import android.view.View
import com.sollezo.toros_tij.service.RadioService

internal class PlayPauseClickListener(
    private val fragment: TorosHomeFragment,
    private val isPlaying: Boolean,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val activity = fragment.activity
        // The click does nothing when the fragment is not attached to an activity.
        if (activity != null) {
            val intent = Intent(fragment.activity, RadioService::class.java)
            // A playing state sends PAUSE and any other state sends PLAY, so each tap flips
            // playback.
            intent.action = when (isPlaying) {
                true -> "com.sollezo.toros_tij.radio.action.PAUSE"
                else -> "com.sollezo.toros_tij.radio.action.PLAY"
            }
            activity.startService(intent)
        }
    }
}
