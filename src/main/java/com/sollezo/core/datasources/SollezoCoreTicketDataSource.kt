/*
 * Retrofit endpoints for ticket purchases: list a user's purchases by publicKey, or post a
 * LinkPurchaseRequest to link/purchase/seat and get a LinkPurchasesResponse.
 */
package com.sollezo.core.datasources

import com.sollezo.core.models.UserPurchase

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SollezoCoreTicketDataSource {

    @GET("purchases")
    suspend fun getUserPurchases(
        @Query("publicKey") publicKey: String
    ): List<UserPurchase>

    @POST("link/purchase/seat")
    suspend fun linkPurchase(
        @Body request: LinkPurchaseRequest
    ): LinkPurchasesResponse
}
