/*
 * Fields for creating a loyalty member; only email defaults to null, and userID must be passed
 * even when null.
 */
package com.sollezo.loyalty.datasources

data class CreateMemberRequestInput(
    val name: String,
    val email: String? = null,
    val userID: Long?,
    val memberTypeID: Int,
    val teamID: Int
)
