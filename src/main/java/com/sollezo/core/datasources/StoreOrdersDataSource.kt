/*
 * Retrofit endpoint fetching store orders; the caller passes the whole Authorization header value.
 */
package com.sollezo.core.datasources

import retrofit2.http.GET
import retrofit2.http.Header

interface StoreOrdersDataSource {

    @GET("orders")
    suspend fun getUserStoreOrders(
        @Header("Authorization") bearer: String
    ): UserStoreOrdersResponse

}
