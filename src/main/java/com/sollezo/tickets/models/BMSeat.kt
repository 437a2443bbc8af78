/*
 * Describes a seat by id, code and available count, with price, currency, section, zone and
 * discount all optional and null by default.
 */
package com.sollezo.tickets.models

/**
 * Color is the only var, defaulting to "#CCC", so it alone can be reassigned after construction;
 * prices are kept as strings.
 */
data class BMSeat(
    val id: Int,
    val code: String,
    val available: Int,
    var color: String = "#CCC",
    val currency : String? = null,
    val price : String? = null,
    val originalPrice : String? = null,
    val section : String? = null,
    val zone : String? = null,
    val discount : BMSeatDiscount? = null,
)
