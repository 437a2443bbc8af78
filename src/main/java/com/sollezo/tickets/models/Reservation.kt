/*
 * Immutable reservation record with its identifiers, code, expiration, event, seats and optional
 * amounts and promotion.
 */
package com.sollezo.tickets.models

/**
 * Subtotal, total, fee and promo default to null, while bonus and balance default to zero.
 */
data class Reservation(
    val id: Int,
    val eventID: Int,
    val adminID: Int,
    val userID: Int,
    val code: String,
    val expiration: Long,
    val event: BMEvent,
    val seats: List<BMSeat>,
    val subtotal: Float? = null,
    val total: Float? = null,
    val fee: Float? = null,
    val promo: BMPromotion? = null,
    val bonus: Float = 0f,
    val balance: Float = 0f,
)
