/*
 * Serializable record of one seat: price, availability, section and zone links, and free-form
 * extras.
 */
package com.sollezo.core.models

import java.io.Serializable

/**
 * Every property has a default, so an instance can be built with no arguments.
 */
data class Seat(
    var id: Int = 0,
    var available: Int = 0,
    var color: String? = null,
    var comment: String? = null,
    var currency: String? = null,
    var price: Float = 0f,
    var sectionID: Int = 0,
    var type: String? = null,
    var typeString: String? = null,
    var code: String? = null,
    var zoneID: String? = null,
    var zoneName: String? = null,
    var sectionName: String? = null,
    var extras: Map<String, Any>? = null
) : Serializable
