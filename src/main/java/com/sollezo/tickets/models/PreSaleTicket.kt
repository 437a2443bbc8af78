/*
 * Flat record joining a seat with its section, zone, event and purchase code.
 */
package com.sollezo.tickets.models

/**
 * Every field is non-null, and the allowed, used and available counts are stored as given, never
 * computed here.
 */
data class PreSaleTicket(
        val zoneName: String,
        val sectionName: String,
        val seatName: String,
        val purchaseCodeID: Long,
        val purchaseCode: String,
        val eventName: String,
        val seatID: Int,
        val sectionID: Int,
        val eventID: Int,
        val allowPreSaleSeats: Int,
        val allowGeneralSeats: Int,
        val allowed: Int,
        val used: Int,
        val available: Int,
        val sold: Boolean
)
