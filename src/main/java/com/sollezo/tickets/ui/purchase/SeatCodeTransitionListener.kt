/*
 * Waits 700 ms after a transition ends, then re-anchors the seat-code TextView so its start edge
 * sits at the parent's end and animates the move with a 500 ms AutoTransition. Only
 * onTransitionEnd does any work; the other callbacks are empty.
 */
package com.sollezo.tickets.ui.purchase

import android.os.Handler
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

import com.sollezo.tickets.R

class SeatCodeTransitionListener(
        private val fragment: SectionFragment
) : Transition.TransitionListener {
    override fun onTransitionEnd(transition: Transition) {
        // Handler() posts to the calling thread's Looper. When the delayed block runs, the
        // fragment's view may already be gone, so fragment.view is null-checked before any
        // requireView call.
        Handler().postDelayed({
            val constraintLayout = fragment.view?.findViewById<ConstraintLayout>(R.id.sectionConstraintLayout)
            if (constraintLayout != null) {
                val set = ConstraintSet()
                set.clone(constraintLayout)
                // The END constraint is cleared first, so START-to-parent-END is the only
                // horizontal anchor left. This places the TextView's start at the parent's end
                // edge.
                set.clear(fragment.requireView().findViewById<TextView>(R.id.tvSeatCode).id, ConstraintSet.END)
                set.connect(fragment.requireView().findViewById<TextView>(R.id.tvSeatCode).id,
                        ConstraintSet.START,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END)
                set.applyTo(constraintLayout)
                TransitionManager.beginDelayedTransition(constraintLayout, AutoTransition().apply {
                    duration = 500
                })
            }
        }, 700)
    }

    override fun onTransitionResume(transition: Transition) {
    }

    override fun onTransitionPause(transition: Transition) {
    }

    override fun onTransitionCancel(transition: Transition) {
    }

    override fun onTransitionStart(transition: Transition) {
    }
}
