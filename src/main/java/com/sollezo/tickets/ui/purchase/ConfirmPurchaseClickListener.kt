/*
 * Runs as a plain function: it reads the user the account view model holds at that moment and
 * either opens the name dialog or goes on to e-mail validation.
 */
package com.sollezo.tickets.ui.purchase

import com.sollezo.tickets.R

/** The confirmation's action: asks for a missing name first, then checks the e-mail and purchases. */
internal class ConfirmPurchaseClickListener(val parent: SelectedProviderObserver) : () -> Unit {
    override fun invoke() {
        val fragment = parent.fragment
                fragment.accountViewModel.user.value.let { user ->
                    val name = user?.name
                    // This covers both no user and a user without a name. The dialog gets this
                    // listener and the user, which may be null.
                    if (name.isNullOrEmpty()) {
                        fragment.showUpdateUserDialog(
                            fragment.getString(R.string.name_required_message),
                            UserNameSubmitListener(this, user)
                        )
                    } else {
                        fragment.validateEmail(user?.email)
                    }
                }
    }
}
