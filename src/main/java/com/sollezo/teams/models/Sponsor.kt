/*
 * Holds one immutable sponsor record in which only id is required.
 */
package com.sollezo.teams.models

data class Sponsor(
    val id: String,
    val image: String? = null,
    val order: Int? = null,
    val teamID: Int? = null,
    val name: String? = null,
    val type: Int? = null,
    val url: String? = null
)
