/*
 * Immutable, Serializable time-zone value made of an id, an integer offset and a tz string.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBTimeZone(
    val id: String,
    val offset: Int,
    val tz: String
) : Serializable
