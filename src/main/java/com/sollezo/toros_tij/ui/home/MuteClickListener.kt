/*
 * On click, asks the fragment's radio session repository to set the opposite of the mute state
 * captured when this listener was made.
 */
package com.sollezo.toros_tij.ui.home

import android.view.View

internal class MuteClickListener(
    private val fragment: TorosHomeFragment,
    private val mute: Boolean,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.radioSessionRepository.setMute(!mute)
    }
}
