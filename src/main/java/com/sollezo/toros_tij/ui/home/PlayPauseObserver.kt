/*
 * Updates the play/pause icon for each playback state and replaces the click listener so it holds
 * that state. Needs the fragment's view to exist.
 */
package com.sollezo.toros_tij.ui.home

import android.widget.ImageView
import com.sollezo.toros_tij.R

internal class PlayPauseObserver(private val fragment: TorosHomeFragment) : (Boolean) -> Unit {
    override fun invoke(isPlaying: Boolean) {
        fragment.view!!.findViewById<ImageView>(R.id.ivPlayPause).apply {
            setImageResource(
                if (isPlaying) R.drawable.ic_radio_pause else R.drawable.ic_radio_play,
            )
        }.setOnClickListener(PlayPauseClickListener(fragment, isPlaying))
    }
}
