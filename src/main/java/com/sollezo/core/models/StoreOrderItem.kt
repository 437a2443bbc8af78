/*
 * One order line holding product, variant, vendor, image, price and quantity, serializable with
 * its order.
 */
package com.sollezo.core.models

import java.io.Serializable

data class StoreOrderItem(
    val image: String,
    val productName: String,
    val vendor: String,
    val price: Float,
    val quantity: Int,
    val variantName: String
) : Serializable
