/*
 * Carrier name, tracking number and delivery date, all held as plain strings.
 */
package com.sollezo.core.models

import java.io.Serializable

data class StoreOrderTracking(
    val shippingProviderName: String,
    val number: String,
    val deliveryDate: String
) : Serializable
