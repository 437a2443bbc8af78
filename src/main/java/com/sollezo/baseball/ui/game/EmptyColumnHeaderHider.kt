/*
 * A callable that, when invoked, sets one header TextView to GONE so it takes no space.
 */
package com.sollezo.baseball.ui.game

import android.view.View
import android.widget.TextView

internal class EmptyColumnHeaderHider(
    private val header: TextView
) : () -> Unit {
    override fun invoke() {
        header.visibility = View.GONE
    }
}
