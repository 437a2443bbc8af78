/*
 * Groups a provider name with its details, plus an optional note defaulting to null.
 */
package com.sollezo.tickets.models

data class BMTransactionProviderInformation(
    val provider: String,
    val details: String,
    val note: String? = null,
)
