/*
 * Describes a prize with its teamID, integer points and stock count; description and image are
 * optional.
 */
package com.sollezo.loyalty.models

data class LoyaltyPrize(
    val id: String,
    val name: String,
    val description: String? = null,
    val image: String? = null,
    val teamID: String,
    val points: Int,
    val stock: Int
)
