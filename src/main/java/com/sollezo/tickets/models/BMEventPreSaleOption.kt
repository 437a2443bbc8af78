/*
 * Holds a pre-sale option's name and value for an event.
 */
package com.sollezo.tickets.models

import java.io.Serializable

/**
 * Only missing is mutable; it defaults to null and still counts in equals and hashCode.
 */
data class BMEventPreSaleOption(
    val name: String,
    val value: String,
    var missing: Boolean? = null,
    ): Serializable
