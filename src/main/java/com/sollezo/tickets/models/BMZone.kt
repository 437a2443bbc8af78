/*
 * Mutable zone record where only id is required and sections default to empty.
 */
package com.sollezo.tickets.models

data class BMZone(
    var id: Int,
    var name: String? = null,
    var color: String? = null,
    var price: Float? = null,
    var currency: String? = null,
    var sections: List<BMSection> = listOf(),
)
