/*
 * A postal shipping address in which only address2 may be null. It is Serializable so it can
 * travel in a Bundle.
 */
package com.sollezo.core.models

import java.io.Serializable

data class ShippingAddress(
    val firstName: String,
    val lastName: String,
    val address1: String,
    val address2: String? = null,
    val zipCode: String,
    val city: String,
    val state: String,
    val country: String,
    val phone: String
) : Serializable
