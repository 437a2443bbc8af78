/*
 * Holds one trivia answer choice; isCorrect and questionId may be absent.
 */
package com.sollezo.loyalty.models

import java.io.Serializable

data class LoyaltyTriviaAnswer(
    val id: String,
    val value: String,
    val isCorrect: Boolean? = null,
    val questionId: String? = null
) : Serializable
