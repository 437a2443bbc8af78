/*
 * Serializable record linking a keyed, named extra to an event by ID.
 */
package com.sollezo.core.models

import java.io.Serializable

data class EventExtra(
        var key: String,
        var name: String,
        var required: Int = 0,
        var eventID: Int = 0) : Serializable
