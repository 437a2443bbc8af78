/*
 * Pairs a numeric id with a code and a comment, none of which may be null.
 */
package com.sollezo.tickets.models

data class BMPromotion(
    val id: Int,
    val code: String,
    val comment: String,
)
