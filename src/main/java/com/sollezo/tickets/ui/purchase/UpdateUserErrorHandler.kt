/*
 * Adapts the dialog view model into a (String) -> Unit callback that forwards each error message
 * to its onError.
 */
package com.sollezo.tickets.ui.purchase

import com.sollezo.core.viewmodels.SollezoDialogViewModel

internal class UpdateUserErrorHandler(
    private val model: SollezoDialogViewModel
) : (String) -> Unit {
    override fun invoke(message: String) = model.onError(message)
}
