/*
 * A league's id, name and image, each nullable and null by default.
 */
package com.sollezo.teams.models

data class League(
    val id: String? = null,
    val name: String? = null,
    val image: String? = null
)
