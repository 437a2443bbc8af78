/*
 * Handles the result of a purchase request on the confirmation screen. A response closes the
 * progress dialog and moves the purchase flow to a next step chosen by the selected provider's
 * identifier. An error is handled in one of two ways. For "openpay-3ds" and "openpay-api" it shows
 * an alert whose button sends the user back to provider selection. For any other identifier it is
 * passed to the dialog's error state. If a result carries both a response and an error, both
 * branches run.
 */
package com.sollezo.tickets.ui.purchase

import com.sollezo.core.models.ResponseHandler
import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.tickets.models.PurchaseResponse
import com.sollezo.tickets.models.PurchaseStep

class PurchaseResponseHandler(private val fragment: ConfirmationFragment) : Function1<ResponseHandler<PurchaseResponse>, Unit> {
    override fun invoke(result: ResponseHandler<PurchaseResponse>) {
        val (response, error) = result
        response?.let {
            fragment.dialogViewModel.onSuccess()
            // An identifier without its own branch yields null, which falls back to
            // PurchaseSummary; for example, "openpay-spei" gets its details step, while an
            // unlisted identifier lands on the summary.
            fragment.purchaseViewModel.purchaseStep.value = when (fragment.purchaseViewModel.selectedProvider.value?.identifier) {
                "kredito-api" -> {
                    // The non-null assertions here and in the later WebPayment branches throw if
                    // the response lacks the needed URL.
                    PurchaseStep.WebPayment(url = it.payment!!.redirect_url!!)
                }
                "openpay-spei" -> {
                    PurchaseStep.OpenpaySpeiDetails(it)
                }
                /**
                 * Conekta OXXO
                 */
                "conekta-oxxo-pay" -> {
                    PurchaseStep.OxxoDetails(it)
                }
                /**
                 * PayPal
                 */
                "paypal-plus" -> {
                    // Only this branch passes paymentID and operationID along with the URL.
                    PurchaseStep.WebPayment(url = it.url!!, paymentID = it.paymentID, operationID = it.operationID)
                }
                "openpay-3ds",
                "paypal-api" -> {
                    PurchaseStep.WebPayment(url = it.url!!)
                }
                else -> {
                    null
                }
            } ?: PurchaseStep.PurchaseSummary
        }

        error?.let { message ->
            when (fragment.purchaseViewModel.selectedProvider.value?.identifier) {
                "openpay-3ds",
                "openpay-api" -> {
                    // The progress state is closed through onSuccess rather than onError, so the
                    // message appears only in the alert that follows.
                    fragment.dialogViewModel.onSuccess()
                    fragment.dialogViewModel.showAlert(
                        fragment.requireActivity(),
                        DialogSettings(
                            type = DialogType.ALERT,
                            message = message,
                            positiveButton = DialogButton {
                                // Clears the stored card info before returning the flow to
                                // TransactionProviders.
                                fragment.purchaseViewModel.clearCardInfo()
                                fragment.purchaseViewModel.purchaseStep.value = PurchaseStep.TransactionProviders
                            })
                    )
                }
                else -> {
                    fragment.dialogViewModel.onError(message)
                }
            }
        }
    }
}
