/*
 * Groups a count with lists of events, venues and teams, plus one non-null team and one non-null
 * league.
 */
package com.sollezo.tickets.models

import com.sollezo.core.models.BMTeam

data class BMEventsPathResponse(
    val count: Int,
    val events: List<BMEvent>,
    val venues: List<BMVenue>,
    val teams: List<BMTeam>,
    val team: BMTeam,
    val league: BMLeague
)
