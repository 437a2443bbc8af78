/*
 * Reacts to each mute state by swapping the sound icon and installing a new MuteClickListener that
 * holds that state, so the next tap flips it. Needs the fragment's view to exist.
 */
package com.sollezo.toros_tij.ui.home

import android.widget.ImageView
import com.sollezo.toros_tij.R

internal class MuteObserver(private val fragment: TorosHomeFragment) : (Boolean) -> Unit {
    override fun invoke(mute: Boolean) {
        fragment.view!!.findViewById<ImageView>(R.id.ivSound).apply {
            setImageResource(
                if (mute) R.drawable.ic_sound_off else R.drawable.ic_sound_on,
            )
        }.setOnClickListener(MuteClickListener(fragment, mute))
    }
}
