/*
 * Retrofit service interface whose suspend GET call returns the standing priority entries read
 * from a JSON list.
 */
package com.sollezo.baseball.datasource

import com.sollezo.baseball.models.BMBaseballStandingPriority
import retrofit2.http.GET

const val BM_BASEBALL_API = "https://static-bucket.example/charros/"

interface BMBaseballDataSource {
    /**
     * Relative path, resolved against the base URL of the Retrofit instance that builds this
     * service.
     */
    @GET("StandingsConfig.json")
    suspend fun getLMPStandingPriorities(): List<BMBaseballStandingPriority>
}
