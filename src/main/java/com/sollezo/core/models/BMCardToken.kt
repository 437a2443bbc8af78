/*
 * Ties a card to one processor by processorID; the token fields and the embedded processor are all
 * optional.
 */
package com.sollezo.core.models

data class BMCardToken(
    val processorID: Int,
    val token: String? = null,
    val tokenID: String? = null,
    val deviceSessionID: String? = null,
    val processor: BMCardProcessor? = null
)
