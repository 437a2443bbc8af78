/*
 * Declares the loyalty operations: member lookup, creation, update and logout, member types,
 * rules, prizes, transactions, event logging and trivia. The member and the transactions are
 * exposed as LiveData, and several calls return Unit, including getMember and getTransactions, so
 * callers read their outcome from those two properties. getMember can throw when no member exists,
 * as the session listener's handling shows.
 */
package com.sollezo.loyalty.repositories

import androidx.lifecycle.LiveData
import com.sollezo.core.db.entity.BMUser
import com.sollezo.loyalty.datasources.UpdateMemberRequestInput
import com.sollezo.loyalty.db.entity.LoyaltyMember
import com.sollezo.loyalty.db.entity.LoyaltyTransaction
import com.sollezo.loyalty.models.LoyaltyEvent
import com.sollezo.loyalty.models.LoyaltyLogResponse
import com.sollezo.loyalty.models.LoyaltyMemberType
import com.sollezo.loyalty.models.LoyaltyPrize
import com.sollezo.loyalty.models.LoyaltyRule
import com.sollezo.loyalty.models.LoyaltyTriviaAnswerResponse
import com.sollezo.loyalty.models.LoyaltyTriviaQuestion

interface LoyaltyRepository {
    /**
     * Observers may still get null here, because the session listener posts null on sign-out.
     */
    val loyaltyMember: LiveData<LoyaltyMember>
    val loyaltyTransactions: LiveData<List<LoyaltyTransaction>>

    suspend fun updateLoyaltyMember(input: UpdateMemberRequestInput)
    /**
     * Every identifier defaults to null, so callers name the one they hold, as in getMember(userId
     * = 7).
     */
    suspend fun getMember(
        code: String? = null,
        email: String? = null,
        id: Int? = null,
        userId: Int? = null
    )
    suspend fun logOutLoyaltyMember()

    suspend fun createLoyaltyMember(
        name: String,
        memberTypeId: String,
        bmUser: BMUser? = null
    )

    suspend fun getLoyaltyMemberTypes(): List<LoyaltyMemberType>

    suspend fun logLoyaltyEvent(event: LoyaltyEvent): LoyaltyLogResponse

    suspend fun getPrizes(): List<LoyaltyPrize>
    suspend fun getRules(memberTypeID: Int): List<LoyaltyRule>
    suspend fun getTransactions(memberID: Int)


    suspend fun getTriviaQuestion(): LoyaltyTriviaQuestion

    /**
     * Trivia identifiers are strings, while getRules and getTransactions take Int ids.
     */
    suspend fun setTriviaMemberAnswer(
        memberId: String,
        questionId: String,
        answerId: String
    ): LoyaltyTriviaAnswerResponse

    suspend fun getTriviaMemberAnswer(
        memberId: String,
        questionId: String
    ): LoyaltyTriviaAnswerResponse
}
