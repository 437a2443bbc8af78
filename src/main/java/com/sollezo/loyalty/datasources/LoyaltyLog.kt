/*
 * Holds the same fields as GetLoyaltyMemberRequest: a query, a team ID and four optional lookup
 * keys.
 */
package com.sollezo.loyalty.datasources

data class LoyaltyLog(
    val query: String,
    val teamID: Int,
    val id: Int? = null,
    val email: String? = null,
    val code: String? = null,
    val userID: Int? = null
)
