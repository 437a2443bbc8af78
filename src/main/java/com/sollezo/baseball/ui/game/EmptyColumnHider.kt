/*
 * A callable that sets one column TextView to GONE when invoked.
 */
package com.sollezo.baseball.ui.game

import android.view.View
import android.widget.TextView

internal class EmptyColumnHider(
    private val column: TextView
) : () -> Unit {
    override fun invoke() {
        column.visibility = View.GONE
    }
}
