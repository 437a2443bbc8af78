/*
 * Request body naming a trivia question and a member, posted by getTriviaMemberAnswer.
 */
package com.sollezo.loyalty.datasources

data class GetLoyaltyTriviaAnswerRequest(
    val query: String,
    val questionId: Int,
    val memberId: Int
)
