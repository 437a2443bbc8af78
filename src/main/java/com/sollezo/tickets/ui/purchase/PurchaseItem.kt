/*
 * Row kinds for the purchase list; the adapter's exhaustive when maps each one to a view type.
 */
package com.sollezo.tickets.ui.purchase

import com.sollezo.tickets.models.BMSeat

sealed class PurchaseItem {
    class SeatDetail(val seat: BMSeat) : PurchaseItem()
    class AmountDetail(val amount: PurchaseAmount) : PurchaseItem()
    class Balance(val amount: Float) : PurchaseItem()
}
