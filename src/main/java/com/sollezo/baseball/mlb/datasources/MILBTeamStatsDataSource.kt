/*
 * Retrofit interface whose two GETs return team batting and pitching script bodies as raw strings.
 */
package com.sollezo.baseball.mlb.datasources

import retrofit2.http.GET

const val TEAM_STATS_URL = "http://www.milb.com/gen/stats/jsdata/"

interface MILBTeamStatsDataSource {

    @GET("2019/leagues/l132_teamBat.js")
    suspend fun getTeamBattingStats(): String

    @GET("2019/leagues/l132_teamPit.js")
    suspend fun getTeamPitchingStats(): String

}
