/*
 * Identifies a member type by id and name; description and image may be null.
 */
package com.sollezo.loyalty.models

data class LoyaltyMemberType(
    val id: String,
    val name: String,
    val description: String? = null,
    val image: String? = null
)
