/*
 * Pairs the points gained from a logged event with the previous points total.
 */
package com.sollezo.loyalty.models

data class LoyaltyLogResponse(
    val gainedPoints: Int,
    val previousPoints: Int
)
