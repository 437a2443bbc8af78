/*
 * Gives the points a rule assigns to members of one memberTypeID.
 */
package com.sollezo.loyalty.models

data class LoyaltyRuleMemberTypeConfig(
    val memberTypeID: String,
    val points: Int
)
