/*
 * Body for linkPurchase, tying a purchase ID and barcode to a public key.
 */
package com.sollezo.core.datasources

data class LinkPurchaseRequest(
    val publicKey: String,
    val barcode: String,
    val purchaseID: String
)
