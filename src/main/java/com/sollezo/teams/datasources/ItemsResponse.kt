/*
 * One page of items, plus the token for the next page if there is one.
 */
package com.sollezo.teams.datasources

data class ItemsResponse<T>(
    val items: List<T>,
    val nextToken: String? = null
)
