/*
 * Handles submission of a name-input dialog: it saves the entered text as the user's name, and on
 * success confirms the dialog and continues to the email check and purchase.
 */
package com.sollezo.tickets.ui.purchase

import com.sollezo.core.db.entity.BMUser

internal class UserNameSubmitListener(val parent: ConfirmPurchaseClickListener,
                                                             val user: BMUser?) : (String?) -> Unit {

    override fun invoke(text: String?) {
        parent.parent.fragment.updateUser(name = text, onSuccess = {
            parent.parent.fragment.dialogViewModel.onSuccess()
            parent.parent.fragment.validateEmail(user?.email)
        })
    }
}
