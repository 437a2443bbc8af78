package com.sollezo.tickets.ui.purchase

import android.view.View

internal class ButtonActionClickListener(action: () -> Unit): View.OnClickListener {
    private val action = action
    override fun onClick(view: View?) {
        action()
    }
}
