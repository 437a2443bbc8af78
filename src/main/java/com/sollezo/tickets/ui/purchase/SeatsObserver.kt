package com.sollezo.tickets.ui.purchase

import com.sollezo.tickets.models.BMSeat
import com.sollezo.tickets.models.BMSection
import com.sollezo.tickets.models.PurchaseUIController

class SeatsObserver(private val observer: SectionFragment.SectionObserver, private val section: BMSection) :
    Function1<List<BMSeat>, Unit> {
    override fun invoke(seats: List<BMSeat>) {
        observer.fragment.purchaseViewModel.uiController.value =
            if (seats.isNotEmpty()) {
                PurchaseUIController(
                    nextButtonText = "SUBTOTAL (${seats.size})",
                    totalOriginalPrice = section.originalPrice?.let {
                        String.format("$%.2f", (it * seats.size))
                    },
                    totalPrice = String.format("$%.2f", (section.price * seats.size)),
                    nextButtonVisible = true,
                    buttonsEnabled =
                    seats.size in section.min..section.max && seats.size % section.multiple == 0
                )
            } else {
                PurchaseUIController(
                    nextButtonVisible = false,
                    buttonsEnabled = false
                )
            }
    }
}
