/*
 * Holds one bought seat for an event, with its seat codes, money amounts, purchase time, tickets
 * and extras, and implements Serializable.
 */
package com.sollezo.core.models

import java.io.Serializable

/**
 * event has no default, so every instance must be given one.
 */
data class Membership(
    var seat: String? = null,
    var row: String? = null,
    var section: String? = null,
    var zone: String? = null,
    var seatCode: String? = null,
    var purchaseCode: String? = null,
    var seatID: Int = 0,
    var subtotal: Float = 0f,
    var commision: Float = 0f,
    var total: Float = 0f,
    var purchaseDate:Long = 0,
    var event: Event,
    var tickets: List<Ticket> = emptyList(),
    var extras: List<TicketExtra> = emptyList()
) : Serializable {

    /**
     * The getter builds a new Comparator on every access.
     */
    companion object {

        // Newest purchases first
        val dateComparator: Comparator<Membership>
            get() = Comparator { m1, m2 -> m2.purchaseDate.compareTo(m1.purchaseDate) }
    }
}
