/*
 * One payment record with bmFee, shipping, subtotal and total amounts, plus currency, status,
 * reference and provider details.
 */
package com.sollezo.core.models

import java.io.Serializable

data class StoreTransaction(
    val bmFee: Float,
    val shippingFee: Float,
    val subtotal: Float,
    val total: Float,
    val createdAt: String,
    val currency: String,
    val status: String,
    val reference: String,
    val providerName: String,
    val providerMethodName: String
) : Serializable
