/*
 * Holds one player's identity, name forms, birth details, body measurements, primary position and
 * optional stats as an immutable value that Java serialization can write out along with its
 * embedded position and stats entries.
 */
package com.sollezo.baseball.mlb.models

import java.io.Serializable

/**
 * Equality, hashing and copy use every constructor property, so two players with the same id but
 * different stats compare unequal; only stats may be null.
 */
data class MLBPlayer(
    val id: Int,
    val link: String,
    val firstName: String,
    val lastName: String,
    val fullName: String,
    val useName: String,
    val boxscoreName: String,
    val nameFirstLast: String,
    val firstLastName: String,
    val lastFirstName: String,
    val lastInitName: String,
    val fullFMLName: String,
    val fullLFMName: String,
    val initLastName: String,
    val currentAge: Int,
    val birthDate: String,
    val birthCity: String,
    val birthStateProvince: String,
    val birthCountry: String,
    val primaryNumber: String,
    val height: String,
    val weight: Int,
    val strikeZoneTop: Float,
    val strikeZoneBottom: Float,
    val active: Boolean,
    val primaryPosition: MLBPlayerPosition,
    val stats: List<MLBPlayerStats>?
):Serializable
