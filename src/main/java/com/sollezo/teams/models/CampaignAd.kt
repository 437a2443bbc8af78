/*
 * One ad campaign's id, image, tracking URL, title, content and details flag, all nullable;
 * Serializable for object streams.
 */
package com.sollezo.teams.models

import java.io.Serializable

data class CampaignAd(
    val id: String? = null,
    val image: String? = null,
    val trackingUrl: String? = null,
    val campaignTitle: String? = null,
    val campaignContent: String? = null,
    val showDetails: Boolean? = null,
) : Serializable
