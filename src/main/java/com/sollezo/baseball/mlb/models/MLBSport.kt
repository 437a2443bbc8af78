/*
 * Serializable value pairing a numeric sport id with its link text.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

data class MLBSport(
    val id: Int,
    val link: String
) : Serializable
