/*
 * Reacts to each new card info by wiring the CVV field's keyboard Go action and the purchase
 * button to the fragment's purchase validation for that card, and enables the button through the
 * purchase view model's UI controller.
 */
package com.sollezo.tickets.ui.cards

import android.view.inputmethod.EditorInfo
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMCardInfo
import com.sollezo.tickets.models.PurchaseUIController
import com.google.android.material.textfield.TextInputEditText

internal class CardInfoObserver(private val fragment: CardFragment) : Function1<BMCardInfo, Unit> {
    override fun invoke(cardInfo: BMCardInfo) {
        // The !! throws if this runs while the fragment has no view.
        fragment.view!!.findViewById<TextInputEditText>(R.id.tiCvv)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    fragment.validateForPurchase(cardInfo)
                    true
                } else false
            }
        fragment.purchaseViewModel.uiController.value =
            PurchaseUIController(
                buttonEnabled = true,
                buttonAction = {
                    fragment.validateForPurchase(cardInfo)
                }
            )
    }
}
