/*
 * Retrofit endpoints for the user account, its payment cards and balances, each a suspend call.
 * signIn and updateUser both return a BMUser, while saveCard and deleteCard both return the
 * resulting card list.
 */
package com.sollezo.core.datasources

import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.BMCard
import com.sollezo.core.models.BMCardProcessor
import com.sollezo.core.models.BMTeamBalance

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface SollezoCoreDataSource {
    @POST("user/login")
    suspend fun signIn(@Body request: SignInRequest): BMUser

    @PATCH("user")
    suspend fun updateUser(@Body request: UpdateUserRequest): BMUser

    @GET("user/card/processors")
    suspend fun getUserCardProcessors(): List<BMCardProcessor>

    @GET("user/cards")
    suspend fun getUserCards(@Query("publicKey") publicKey: String): List<BMCard>

    @GET("user/balances")
    suspend fun getUserBalances(
        @Query("publicKey") publicKey: String,
        @Query("teamID") teamId: Int? = null
    ): List<BMTeamBalance>

    @POST("user/card")
    suspend fun saveCard(@Body body: SaveCardRequest): List<BMCard>

    @HTTP(method = "DELETE", path = "user/card", hasBody = true)
    suspend fun deleteCard(@Body body: DeleteCardRequest): List<BMCard>
}
