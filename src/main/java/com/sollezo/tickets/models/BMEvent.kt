/*
 * Holds one event's data, including venue, home and away sides, team, extras and pre-sale options,
 * as an immutable value that Java serialization can carry.
 */
package com.sollezo.tickets.models

import com.sollezo.core.models.BMTeam

import java.io.Serializable

/**
 * Optional fields left out become null, but preSaleOptions becomes an empty list instead;
 * serializing fails unless a non-null team is also Serializable.
 */
data class BMEvent(
    val id: Int,
    val name: String,
    val image: String,
    val message: String,
    val date: String,
    val eventLabel: String? = null,
    val promotionDate: Long? = null,
    val startSaleDate: Long,
    val endSaleDate: Long,
    val currency: String,
    val resale: Int,
    val showPromotion: Int,
    val enabled: Int,
    val showInApp: Int,
    val exchange: Int,
    val venueID: Int,
    val venueName: String? = null,
    val venueCode: String? = null,
    val venueState: String? = null,
    val venueCity: String? = null,
    val homeID: String? = null,
    val homeName: String? = null,
    val homeLogo: String? = null,
    val awayID: String? = null,
    val awayName: String? = null,
    val awayLogo: String? = null,
    val tags: List<String>,
    val teamID: Int,
    val status: Int,
    val dateless: Int,
    val team: BMTeam? = null,
    val extras: List<BMEventExtra>? = null,
    val preSaleOptions: List<BMEventPreSaleOption> = emptyList()
): Serializable
