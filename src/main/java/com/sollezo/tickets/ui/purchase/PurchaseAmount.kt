/*
 * Pairs a display name with an amount that is kept as text rather than a number.
 */
package com.sollezo.tickets.ui.purchase

data class PurchaseAmount(
    val name: String,
    val amount: String
)
