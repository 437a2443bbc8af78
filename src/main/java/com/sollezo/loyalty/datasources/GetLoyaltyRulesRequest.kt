/*
 * Rules lookup body by member type; teamID is a String here, while other requests use Int.
 */
package com.sollezo.loyalty.datasources

data class GetLoyaltyRulesRequest(
    val query: String,
    val memberTypeID: Int,
    val teamID: String
)
