/*
 * Holds the member id, with name, email and image defaulting to null.
 */
package com.sollezo.loyalty.datasources

data class UpdateMemberRequestInput(
    val id: Int,
    val name: String? = null,
    val email: String? = null,
    val image: String? = null
)
