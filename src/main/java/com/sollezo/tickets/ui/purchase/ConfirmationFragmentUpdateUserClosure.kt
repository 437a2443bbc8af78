package com.sollezo.tickets.ui.purchase

class ConfirmationFragmentUpdateUserClosure(private val onSuccess: (() -> Unit)?) : Function0<Unit> {
    override fun invoke() {
        onSuccess?.invoke()
    }
}
