/*
 * Request payload for making a reservation: a key and an event ID are required.
 */
package com.sollezo.tickets.models

/**
 * Section, quantity, section list, promo code, seat IDs and pre-sale flag all default to null.
 */
data class ReservationBody(
    val publicKey: String,
    val eventID: Int,
    val sectionID: Int? = null,
    val quantity: Int? = null,
    val sections: List<ReservationSection>? = null,
    val promoCode: String? = null,
    val seatIDs: List<Int>? = null,
    val isPreSale: Boolean? = null,
)
