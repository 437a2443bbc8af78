/*
 * Places a venue by city and state strings, with coordinates and time zone optional and defaulting
 * to null.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBVenueLocation(
    val city: String,
    val state: String,
    val stateAbbrev: String,
    val defaultCoordinates: MLBVenueLocationCoordinates? = null,
    val timeZone: MLBTimeZone? = null
) : Serializable
