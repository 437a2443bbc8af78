/*
 * Holds one player's identifiers, physical data, team link and social profiles as nullable
 * properties; Serializable allows Java serialization of the whole record.
 */
package com.sollezo.teams.models

import java.io.Serializable

/**
 * Position through tiktokUrl have no defaults, so every constructor call must pass them, though
 * null is accepted; throws, bats and summerTeam are read-only.
 */
data class TeamPlayer(
    var id: String? = null,
    var mlbID: String? = null,
    var name: String? = null,
    var shortName: String? = null,
    var age: Int? = null,
    var height: Double? = null,
    var weight: Double? = null,
    var number: Int? = null,
    var image: String? = null,
    var teamID: String? = null,
    var position: String?,
    var birthdate: String?,
    var nationality: String?,
    var instagramUrl: String?,
    var twitterUrl: String?,
    var facebookUrl: String?,
    var tiktokUrl: String?,
    val throws: String? = null,
    val bats: String? = null,
    val summerTeam: String? = null
) : Serializable
