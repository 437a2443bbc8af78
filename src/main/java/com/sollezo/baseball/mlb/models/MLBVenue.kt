/*
 * Holds a venue's id, name and link, with location defaulting to null.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBVenue(
    val id: Int,
    val name: String,
    val link: String,
    val location: MLBVenueLocation? = null
) : Serializable
