/*
 * A category with an id and a name. image and path are optional and default to null.
 */
package com.sollezo.tickets.models

data class BMCategory(
    val id: Int,
    val name: String,
    val image: String? = null,
    val path: String? = null
)
