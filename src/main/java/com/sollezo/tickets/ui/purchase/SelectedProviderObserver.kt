/*
 * Reacts to a newly selected transaction provider by setting the purchase button's label and
 * action. It then replaces any earlier reservation observer with one bound to this provider. On
 * each non-null reservation, that observer shows an applied promo code and logs an analytics
 * event. It also offers a positive balance if the user has not yet chosen, refills the detail list
 * and toggles the balance info view.
 */
package com.sollezo.tickets.ui.purchase

import android.view.View
import android.widget.TextView
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.models.TransactionProvider
import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import org.json.JSONObject

class SelectedProviderObserver(internal val fragment: ConfirmationFragment) : Function1<TransactionProvider, Unit> {
    override fun invoke(provider: TransactionProvider) {
        // "openpay-spei", "conekta-oxxo-pay" and "kredito-api" get "Reservar", and every other
        // identifier gets "Comprar".
        fragment.purchaseViewModel.uiController.value = PurchaseUIController(
            buttonText = when (provider.identifier) {
                "openpay-spei", "conekta-oxxo-pay", "kredito-api" -> "Reservar"
                else -> "Comprar"
            },
            buttonAction = ConfirmPurchaseClickListener(this)
        )

        // Removing earlier observers first keeps a single reservation observer, so switching
        // providers does not leave handlers bound to an older provider.
        fragment.purchaseViewModel.reservation.removeObservers(fragment)
        fragment.purchaseViewModel.reservation.nonNullObserve(fragment) { reservation ->
            reservation.promo?.let { promo ->
                fragment.view!!.findViewById<TextView>(R.id.tvPromoCode).text = promo.code

                fragment.mixpanelRepository.sendEvent(
                    "Promo Code Added",
                    JSONObject().apply {
                        put("Event ID", fragment.purchaseViewModel.venue.value?.event?.id)
                        put("Event Name", fragment.purchaseViewModel.venue.value?.event?.name)
                        put("Reservation ID", fragment.purchaseViewModel.reservation.value?.id)
                        put("Team Name", fragment.purchaseViewModel.teamName)
                        put("Promo Code", promo.code)
                    }
                )

            }

            // A null useBalance means the user has not answered yet. Either button sets it, so the
            // prompt stops appearing after one answer.
            if (reservation.balance > 0 && fragment.purchaseViewModel.useBalance == null) {
                fragment.dialogViewModel.showAlert(
                    activity = fragment.requireActivity(),
                    dialogSettings = DialogSettings(
                        type = DialogType.ALERT,
                        message = String.format(
                            "Cuentas con \$%.2f en monedero electrónico. \n\n¿Deseas aplicarlo para tu compra?",
                            reservation.balance
                        ),
                        title = "Monedero electrónico",
                        negativeButton = DialogButton("Ahora no") {
                            fragment.purchaseViewModel.useBalance = false
                        },
                        positiveButton = DialogButton("Aplicar") {
                            fragment.purchaseViewModel.useBalance = true
                            fragment.dialogViewModel.show("Obteniendo información", false, true)
                            // Requests the reservation again after useBalance becomes true, behind
                            // a progress dialog that closes on success or shows the error.
                            fragment.purchaseViewModel.getReservation {
                                it.error?.let {
                                    fragment.dialogViewModel.onError(it)
                                }
                                if (it.response != null) fragment.dialogViewModel.onSuccess()
                            }
                        }
                    )
                )
            }

            // Subtotal prefers the reservation's value. Commission is 0 when the provider subtotal
            // is exactly 0.0. Credits appear only when the balance is applied, as the negated
            // bonus; for example, a bonus of 50 gives -50.
            fragment.purchaseDetailAdapter.setItems(
                seats = reservation.seats,
                subtotal = reservation.subtotal ?: provider.subtotal,
                commission = if (provider.subtotal != 0.0f) reservation.fee ?: provider.fee else 0f,
                credits = if (fragment.purchaseViewModel.useBalance == true) -reservation.bonus else null
            )

            // Null or false useBalance hides the balance info.
            fragment.view!!.findViewById<TextView>(R.id.tvBalanceInfo).visibility = if (fragment.purchaseViewModel.useBalance == true) View.VISIBLE else View.GONE
        }
    }



}
