/*
 * Invokes the optional success callback, doing nothing when it is null.
 */
package com.sollezo.tickets.ui.purchase

class UpdateUserSuccessHandler(private val onSuccess: (() -> Unit)?) : Function0<Unit> {
    override fun invoke() {
        onSuccess?.invoke()
    }
}
