/*
 * Bundles a public key, a code and nullable seat ID strings into one value.
 */
package com.sollezo.tickets.models

data class DeleteReservationBody(
    val publicKey: String,
    val code: String,
    val seatIDs: List<String>?
)
