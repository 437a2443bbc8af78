/*
 * Pairs latitude and longitude as doubles, and is Serializable so it can be stored inside
 * MLBVenueLocation.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBVenueLocationCoordinates(
    val latitude: Double,
    val longitude: Double
) : Serializable
