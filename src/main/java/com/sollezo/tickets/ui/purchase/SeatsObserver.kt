/*
 * Turns the current list of selected seats into the purchase footer state for one section. It sets
 * the seat count, an optional original price, the total, and whether the buy button is enabled. An
 * empty list hides the text and disables the button.
 */
package com.sollezo.tickets.ui.purchase

import com.sollezo.tickets.models.BMSeat
import com.sollezo.tickets.models.BMSection
import com.sollezo.tickets.models.PurchaseUIController

class SeatsObserver(private val observer: SectionFragment.SectionObserver, private val section: BMSection) :
    Function1<List<BMSeat>, Unit> {
    override fun invoke(seats: List<BMSeat>) {
        observer.fragment.purchaseViewModel.uiController.value =
            if (seats.isNotEmpty()) {
                // Example: 4 seats at price 12.5 with min 2, max 6 and multiple 2 give "$50.00"
                // and an enabled button. With 3 seats the multiple check fails, so the button is
                // disabled.
                PurchaseUIController(
                    infoText = "SUBTOTAL (${seats.size})",
                    originalPrice = section.originalPrice?.let {
                        String.format("$%.2f", (it * seats.size))
                    },
                    totalText = String.format("$%.2f", (section.price * seats.size)),
                    textVisible = true,
                    buttonEnabled =
                    seats.size in section.min..section.max && seats.size % section.multiple == 0
                )
            } else {
                PurchaseUIController(
                    textVisible = false,
                    buttonEnabled = false
                )
            }
    }
}
