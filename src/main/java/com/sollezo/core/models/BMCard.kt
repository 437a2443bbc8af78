/*
 * Saved card record whose tokens list links it to processor-specific BMCardToken entries.
 */
package com.sollezo.core.models

data class BMCard(
    val id: Int,
    val cardName: String,
    val cardNumber: String,
    val cardYear: String,
    val cardMonth: String,
    val cardBank: String,
    val cardType: String,
    val cardBrand: String,
    val tokens: List<BMCardToken>
)
