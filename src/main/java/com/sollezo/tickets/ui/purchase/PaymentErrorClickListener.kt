/*
 * Returns a failed web payment to an earlier purchase step. Invoking the listener shows the bottom
 * bar again, then sets the shared purchase step from the selected provider's identifier: PayPal
 * and Kredito identifiers go back to the provider list, and openpay-3ds goes back to card choice.
 */
package com.sollezo.tickets.ui.purchase

import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.models.PurchaseUIController

/**
 * Sends the purchase flow back to the step that fits the selected transaction provider.
 */
internal class PaymentErrorClickListener(
    private val client: PaymentWebViewClient,
    private val url: String
) :
    () -> Unit {
    override fun invoke() {
        client.fragment.purchaseViewModel.uiController.value =
            PurchaseUIController(bottomBarVisible = true)
        // Any other identifier, or no selected provider, leaves the step unchanged, so only the
        // bottom bar is restored.
        when (client.fragment.purchaseViewModel.selectedProvider.value?.identifier) {
            "paypal-plus", "paypal-api", "kredito-api" -> {
                client.fragment.purchaseViewModel.purchaseStep.value =
                    PurchaseStep.TransactionProviders
            }

            "openpay-3ds" -> {
                client.fragment.purchaseViewModel.clearCardInfo()

                // With at least one saved card the user goes back to the card list; an empty or
                // null card list leads to a new card entry step.
                val purchaseStep =
                    if (client.fragment.accountViewModel.cards.value?.any() == true) PurchaseStep.UserCards
                    else PurchaseStep.CardInfo()

                client.fragment.purchaseViewModel.purchaseStep.value = purchaseStep
            }
        }
    }
}
