/*
 * Shows a progress dialog for a non-empty promo code and requests the reservation with it, closing
 * the dialog on success or showing the returned error.
 */
package com.sollezo.tickets.ui.purchase

import com.sollezo.tickets.R

class PromoCodeSubmitListener(private val fragment: ConfirmationFragment) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // An empty code does nothing and opens no dialog.
        if (it.isNotEmpty()) {
            fragment.dialogViewModel.show(fragment.getString(R.string.validating_promo_code), false, true)
            fragment.purchaseViewModel.getReservation(it) {
                if (it.response != null) fragment.dialogViewModel.onSuccess()
                it.error?.let { error ->
                    fragment.dialogViewModel.onError(error)
                }
            }
        }
    }
}
