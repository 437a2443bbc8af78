/*
 * Section record with its pricing and counts, optionally linked to its zone, venue, event and
 * seats. Only zone can be reassigned after construction.
 */
package com.sollezo.tickets.models

/**
 * originalPrice defaults to null, but price must always be given.
 */
data class BMSection(
    val id: String,
    val name: String,
    val code: String,
    val numbered: Int,
    val originalPrice: Float? = null,
    val price: Float,
    val availability: Int,
    val total: Int,
    val sectionID: Int,
    val zoneID: Int,
    val min: Int,
    val max: Int,
    val multiple: Int,
    var zone: BMZone? = null,
    val venue: BMVenue? = null,
    val event: BMEvent? = null,
    val seats: List<BMSeat>? = null,
)
