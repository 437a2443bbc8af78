/*
 * Describes a ticket: seat location, barcode, prices and its event, serializable as a whole.
 */
package com.sollezo.core.models

import java.io.Serializable

/**
 * Event is the only field without a default, so construction must supply one.
 */
data class Ticket(
    var seat: String? = null,
    var row: String? = null,
    var seatCode: String? = null,
    var barcode: String? = null,
    var sectionName: String? = null,
    var zoneName: String? = null,
    var seatID: Int = 0,
    var subtotal: Float = 0f,
    var commision: Float = 0f,
    var discount: String? = null,
    var access: String? = null,
    var total: Float = 0f,
    var event: Event,
    var tickets: ArrayList<Ticket>? = null,
    var extras: ArrayList<TicketExtra>? = null
) : Serializable
