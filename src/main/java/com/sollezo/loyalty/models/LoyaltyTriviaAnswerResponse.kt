/*
 * Carries a trivia submission result: rank must be given, while the flags, error and both answers
 * default to null.
 */
package com.sollezo.loyalty.models

import java.io.Serializable

data class LoyaltyTriviaAnswerResponse(
    val isAnswered: Boolean? = null,
    val isCorrect: Boolean? = null,
    val error: String? = null,
    val rank: Int,
    val choseAnswer: LoyaltyTriviaAnswer? = null,
    val correctAnswer: LoyaltyTriviaAnswer? = null
) : Serializable
