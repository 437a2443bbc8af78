/*
 * Describes a sticker: id and image are required, while name and link are optional.
 */
package com.sollezo.teams.models

data class TeamSticker(
    val id: Int,
    val name: String? = null,
    val image: String,
    val link: String? = null
)
