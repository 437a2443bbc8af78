/*
 * Koin definition that builds the Retrofit team stats data source at TEAM_STATS_URL. The scalars
 * converter returns raw strings or primitives instead of parsed JSON.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.mlb.datasources.MILBTeamStatsDataSource
import com.sollezo.baseball.mlb.datasources.TEAM_STATS_URL
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

internal object MILBTeamStatsDataSourceDefinition :
    (Scope, DefinitionParameters) -> MILBTeamStatsDataSource {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MILBTeamStatsDataSource {
        // No client is taken from the scope here, so Retrofit falls back to its own default HTTP
        // client.
        return Retrofit.Builder()
            .baseUrl(TEAM_STATS_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(MILBTeamStatsDataSource::class.java)
    }
}
