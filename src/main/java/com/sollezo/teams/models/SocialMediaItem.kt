/*
 * Holds one social media post as a mutable, Serializable record whose fields default to null,
 * except source, which every caller must supply.
 */
package com.sollezo.teams.models

import java.io.Serializable

data class SocialMediaItem(
    var id: String? = null,
    var teamID: Int? = null,
    var title: String? = null,
    var date: String? = null,
    var content: String? = null,
    var image: String? = null,
    var url: String? = null,
    var video: String? = null,
    var publisher: String? = null,
    var sourceID: String? = null,
    var source: String
) : Serializable
