/*
 * Groups an id, a code, an event ID, a Long expiration and a BMSeat list.
 */
package com.sollezo.tickets.models

data class DeleteReservationResponse(
        val id: Int,
        val code: String,
        val eventID: Int,
        val expiration: Long,
        val seats: List<BMSeat>
)
