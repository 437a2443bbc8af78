/*
 * Holds a purchase reply whose fields are all nullable and default to null; it is Serializable,
 * and two PurchaseStep cases carry it.
 */
package com.sollezo.tickets.models

import java.io.Serializable

data class PurchaseResponse(
    val url: String? = null,
    val paymentID: String? = null,
    val operationID: Int? = null,
    val amount: Float? = null,
    val providerErrorCode: Int? = null,
    val purchase: Purchase? = null,
    val payment: PurchasePayment? = null
) : Serializable
