/*
 * Read-only order record grouping store, line items, payment transactions, totals and shipping.
 * Because it is Serializable, every nested type it holds must be serializable too.
 */
package com.sollezo.core.models

import java.io.Serializable

/**
 * The tracking parameter defaults to null, so an order can be built without tracking.
 */
data class StoreOrder(
    val store: Store,
    val reference: String,
    val products: List<StoreOrderItem>,
    val transactions: List<StoreTransaction>,
    val total: Float,
    val financialStatus: String,
    val shippingFee: Float,
    val shippingStatus: String,
    val shippingAddress: ShippingAddress,
    val tracking: StoreOrderTracking? = null,
    val createdAt: String,
    val updatedAt: String
) : Serializable
