/*
 * Holds one trivia question and its required answer list; the dates and team ID are optional
 * strings.
 */
package com.sollezo.loyalty.models

import java.io.Serializable

data class LoyaltyTriviaQuestion(
    val id: String,
    val value: String,
    val startDate: String? = null,
    val endDate: String? = null,
    val teamID: String? = null,
    val answers: List<LoyaltyTriviaAnswer>
) : Serializable
