/*
 * Groups matches under one round; matches defaults to an empty list and is never null.
 */
package com.sollezo.teams.models

data class Round(
    val id: String? = null,
    val name: String? = null,
    val matches: List<Match> = emptyList(),
)
