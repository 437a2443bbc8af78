/*
 * Request body pairing a query string with one member's ID, posted by getLoyaltyTransactions.
 */
package com.sollezo.loyalty.datasources

data class GetLoyaltyTransactionsRequest(
    val query: String,
    val memberID: Int
)
