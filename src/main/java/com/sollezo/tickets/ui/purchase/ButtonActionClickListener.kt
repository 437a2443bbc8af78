/*
 * Adapts a plain lambda to a click listener and ignores the clicked view.
 */
package com.sollezo.tickets.ui.purchase

import android.view.View

internal class ButtonActionClickListener(private val action: () -> Unit): View.OnClickListener {
    override fun onClick(view: View?) {
        action()
    }
}
