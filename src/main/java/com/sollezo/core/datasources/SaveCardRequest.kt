/*
 * Body for saveCard, sending a list of card tokens under a public key.
 */
package com.sollezo.core.datasources

import com.sollezo.core.models.BMCardToken

data class SaveCardRequest(
    val publicKey: String,
    val tokens: List<BMCardToken>
)
