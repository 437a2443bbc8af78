/*
 * Pairs a query string with a typed input payload, posted together as one request body.
 */
package com.sollezo.loyalty.datasources

data class BMRestInputRequest<T>(
    val query: String,
    val input: T
)
