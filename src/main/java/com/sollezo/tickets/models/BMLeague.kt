/*
 * Describes a league by id, alias, image, name and path; only banner and logo may be null.
 */
package com.sollezo.tickets.models

data class BMLeague(
    val id: Int,
    val alias: String,
    val banner: String?,
    val image: String,
    val logo: String?,
    val name: String,
    val path: String
)
