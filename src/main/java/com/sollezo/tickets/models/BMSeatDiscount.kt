/*
 * Value holder pairing an integer id with a name; equality compares both.
 */
package com.sollezo.tickets.models

data class BMSeatDiscount(
    val id: Int,
    val name: String,
)
