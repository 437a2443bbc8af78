/*
 * Body for deleteCard, naming the card by ID under a public key.
 */
package com.sollezo.core.datasources

data class DeleteCardRequest(
    val publicKey: String,
    val cardID: Int
)
