/*
 * Venue record whose fields can all be reassigned. Only type must be given; zones and promos start
 * empty.
 */
package com.sollezo.tickets.models

data class BMVenue(
    var id: String? = null,
    var name: String? = null,
    var city: String? = null,
    var state: String? = null,
    var code: String? = null,
    var type: Int,
    var zones: List<BMZone> = listOf(),
    var event: BMEvent? = null,
    var promos: List<BMPromotion> = listOf(),
)
