/*
 * Immutable country record pairing a name with phone and emoji strings.
 */
package com.sollezo.core.models

data class Country(
    val name: String,
    val phone: String,
    val emoji: String,
    val emojiU: String
) {

}
