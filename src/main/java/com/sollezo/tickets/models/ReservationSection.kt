/*
 * Pairs a section ID with a quantity.
 */
package com.sollezo.tickets.models

/**
 * Both fields are required; it is the element type of ReservationBody's sections list.
 */
data class ReservationSection(
    val sectionID: Int,
    val quantity: Int
)
