/*
 * Describes a tournament; rounds defaults to an empty list but can still be null.
 */
package com.sollezo.teams.models

data class Tournament(
    val id: String,
    val name: String,
    val league: League? = null,
    val rounds: List<Round>? = emptyList()
)
