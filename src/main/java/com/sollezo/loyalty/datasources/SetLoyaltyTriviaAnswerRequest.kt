/*
 * Holds a query string together with the question, member and answer ids.
 */
package com.sollezo.loyalty.datasources

data class SetLoyaltyTriviaAnswerRequest(
    val query: String,
    val questionId: Int,
    val memberId: Int,
    val answerId: Int
)
