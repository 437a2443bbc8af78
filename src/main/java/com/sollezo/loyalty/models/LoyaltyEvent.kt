/*
 * Describes one loyalty event to log; query has a fixed default and only memberID and eventType
 * must be given.
 */
package com.sollezo.loyalty.models

data class LoyaltyEvent(
    val query: String = "logLoyaltyEvent",
    val memberID: String,
    val eventType: String,
    val orderID: String? = null,
    val purchaseCode: String? = null,
    val promoCode: String? = null,
    val eventID: String? = null,
    val date: String? = null,
    val seatID: String? = null
)
