package com.sollezo.baseball.di

import com.sollezo.baseball.mlb.datasources.MILBTeamStatsDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

internal object MILBTeamStatsDataSourceDefinition :
    (Scope, DefinitionParameters) -> MILBTeamStatsDataSource {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MILBTeamStatsDataSource {
        return Retrofit.Builder()
            .baseUrl("http://www.milb.com/gen/stats/jsdata/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(MILBTeamStatsDataSource::class.java)
    }
}
