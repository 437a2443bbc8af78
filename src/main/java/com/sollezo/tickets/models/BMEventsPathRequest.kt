/*
 * Bundles a search term with a path and a result limit, which default to "/buscar" and 10 when
 * omitted.
 */
package com.sollezo.tickets.models

data class BMEventsPathRequest(
    val search: String,
    val path: String = "/buscar",
    val limit: Int = 10
)
