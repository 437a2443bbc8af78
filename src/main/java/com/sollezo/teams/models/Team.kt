/*
 * Holds one immutable, Serializable team record that requires only id and name.
 */
package com.sollezo.teams.models

import java.io.Serializable

data class Team(
    val id: Int,
    val name: String,
    val shortName: String? = null,
    val logo: String? = null,
    val location: String? = null
) : Serializable
