package com.sollezo.tickets.ui.purchase

import android.view.View

internal class PurchaseActivityOnCreateClosure6x9x1(action: () -> Unit): View.OnClickListener {
    private val action = action
    override fun onClick(view: View?) {
        action()
    }
}
