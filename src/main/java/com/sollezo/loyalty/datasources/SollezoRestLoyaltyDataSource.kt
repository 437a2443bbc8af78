/*
 * Declares the Retrofit calls for loyalty data, all sent as POST to the same relative path
 * "query", so the JSON body decides which operation the server runs. Each method serializes its
 * argument as the body and suspends until the reply is decoded into the declared return type.
 * Calls must run inside a coroutine, and a non-2xx reply surfaces as a thrown HttpException rather
 * than a returned value.
 */
package com.sollezo.loyalty.datasources

import com.sollezo.core.models.BMRestRequest
import com.sollezo.loyalty.db.entity.LoyaltyMember
import com.sollezo.loyalty.db.entity.LoyaltyTransaction
import com.sollezo.loyalty.models.LoyaltyEvent
import com.sollezo.loyalty.models.LoyaltyLogResponse
import com.sollezo.loyalty.models.LoyaltyMemberType
import com.sollezo.loyalty.models.LoyaltyPrize
import com.sollezo.loyalty.models.LoyaltyRule
import com.sollezo.loyalty.models.LoyaltyTriviaAnswerResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface SollezoRestLoyaltyDataSource {

    /**
     * With one shared path, member types and prizes differ only in the BMRestRequest body passed.
     */
    @POST("query")
    suspend fun getLoyaltyMemberTypes(
        @Body request: BMRestRequest
    ): List<LoyaltyMemberType>

    @POST("query")
    suspend fun getLoyaltyPrizes(
        @Body request: BMRestRequest
    ): List<LoyaltyPrize>

    @POST("query")
    suspend fun getLoyaltyRules(
        @Body request: GetLoyaltyRulesRequest
    ): List<LoyaltyRule>

    @POST("query")
    suspend fun logLoyaltyEvent(
        @Body request: LoyaltyEvent
    ): LoyaltyLogResponse

    @POST("query")
    suspend fun getLoyaltyMember(
        @Body request: GetLoyaltyMemberRequest
    ): LoyaltyMember

    @POST("query")
    suspend fun getLoyaltyTransactions(
        @Body request: GetLoyaltyTransactionsRequest
    ): List<LoyaltyTransaction>

    @POST("query")
    suspend fun getTriviaMemberAnswer(
        @Body request: GetLoyaltyTriviaAnswerRequest
    ): LoyaltyTriviaAnswerResponse

    /**
     * Returns the wrapper rather than the question, so an absent question arrives as a null field.
     */
    @POST("query")
    suspend fun getTriviaQuestion(
        @Body request: BMRestRequest
    ): GetLoyaltyTriviaAnswerResponse

    @POST("query")
    suspend fun setTriviaMemberAnswer(
        @Body request: SetLoyaltyTriviaAnswerRequest
    ): LoyaltyTriviaAnswerResponse

    /**
     * Create and update both nest their typed input inside BMRestInputRequest beside the query.
     */
    @POST("query")
    suspend fun createLoyaltyMember(
        @Body request: BMRestInputRequest<CreateMemberRequestInput>
    ) : LoyaltyMember

    @POST("query")
    suspend fun updateLoyaltyMember(
        @Body request: BMRestInputRequest<UpdateMemberRequestInput>
    ) : LoyaltyMember
}
