/*
 * Pairs a team ID, held as a string, with an integer priority.
 */
package com.sollezo.baseball.models

data class BMBaseballStandingPriority(
    val teamID: String,
    val priority: Int
)
