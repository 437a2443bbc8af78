/*
 * Request with a query string, a team ID and optional first and after values.
 */
package com.sollezo.core.models

data class BMRestRequest(
    val query: String,
    val teamID: String,
    val first: Int? = null,
    val after: String? = null
)
