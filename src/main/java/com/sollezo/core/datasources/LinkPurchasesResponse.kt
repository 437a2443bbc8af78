/*
 * Reply from linkPurchase, carrying an optional message that defaults to null.
 */
package com.sollezo.core.datasources

data class LinkPurchasesResponse(
    val message: String? = null
)
