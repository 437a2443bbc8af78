/*
 * Wraps the trivia question returned by getTriviaQuestion; it is nullable, so callers must check
 * it.
 */
package com.sollezo.loyalty.datasources

import com.sollezo.loyalty.models.LoyaltyTriviaQuestion

data class GetLoyaltyTriviaAnswerResponse(val question: LoyaltyTriviaQuestion?)
