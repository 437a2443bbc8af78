/*
 * Declares the LMP API v3 endpoints as Retrofit suspend functions, and Retrofit generates the
 * implementation. Each relative path is resolved against the base URL Retrofit is built with, and
 * the response body is decoded into the declared model. Calls must run inside a coroutine, and
 * HTTP and parsing errors are thrown to the caller.
 */
package com.sollezo.baseball.lmp.datasources

import com.sollezo.baseball.lmp.models.LMPBattingStatsResponse
import com.sollezo.baseball.lmp.models.LMPPitchingStatsResponse
import com.sollezo.baseball.lmp.models.LMPStandingsResponseWrapper
import com.sollezo.baseball.lmp.models.LMPTeamBattingStatsResponse
import com.sollezo.baseball.lmp.models.LMPTeamPitchingStatsResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The LMP (Liga Mexicana del Pacífico) API v3: standings and stat leaders. */
interface LMPDataSourceV3 {

    @GET("standings")
    suspend fun getLMPStandings(): LMPStandingsResponseWrapper

    /**
     * {categoryCode} is filled from the categoryCode argument, so the team batting and team
     * pitching URLs differ only in their last segment.
     */
    @GET("stats/teams/{categoryCode}/batting")
    suspend fun getTeamBattingStats(@Path("categoryCode") categoryCode: String): LMPTeamBattingStatsResponse

    @GET("stats/teams/{categoryCode}/pitching")
    suspend fun getTeamPitchingStats(@Path("categoryCode") categoryCode: String): LMPTeamPitchingStatsResponse

    /**
     * stat is sent as a query parameter, so a stat of X requests stats/batting?stat=X. The
     * pitching call adds order in the same way.
     */
    @GET("stats/batting")
    suspend fun getIndividualBattingStats(@Query("stat") stat: String): LMPBattingStatsResponse

    @GET("stats/pitching")
    suspend fun getIndividualPitchingStats(@Query("stat") stat: String, @Query("order") order: String): LMPPitchingStatsResponse
}
