/*
 * Holds three event lists (recommended, suggested and upcoming) alongside lists of leagues and
 * categories.
 */
package com.sollezo.tickets.models

data class BMHomeEventsResponse(
    val recommended: List<BMEvent>,
    val suggested: List<BMEvent>,
    val upcoming:List<BMEvent>,
    val leagues: List<BMLeague>,
    val categories: List<BMCategory>
)
