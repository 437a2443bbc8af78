/*
 * Retrofit calls that each POST a BMRestRequest body to the same query endpoint. The request body
 * determines which data comes back, and each method's return type determines how the reply is
 * parsed.
 */
package com.sollezo.teams.datasources

import com.sollezo.core.models.BMRestRequest
import com.sollezo.teams.models.CampaignAd
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.models.Sponsor
import retrofit2.http.Body
import retrofit2.http.POST

interface SollezoRestTeamDataSource {

    @POST("query")
    suspend fun getTeamSponsors(@Body bmRestRequest: BMRestRequest) : List<Sponsor>

    @POST("query")
    suspend fun getAd(@Body bmRestRequest: BMRestRequest) : CampaignAd

    @POST("query")
    suspend fun getNews(@Body bmRestRequest: BMRestRequest) : ItemsResponse<MediaItem>
}
