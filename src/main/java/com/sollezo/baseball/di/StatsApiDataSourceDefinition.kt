/*
 * Creates the Retrofit client for the stats API at MLB_STATS_API as a Koin definition function,
 * ignoring the parameters. Responses are parsed with Gson, and the HTTP client comes from the
 * scope.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.mlb.datasources.MLB_STATS_API
import com.sollezo.baseball.mlb.datasources.StatsApiDataSource
import com.google.gson.GsonBuilder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object StatsApiDataSourceDefinition :
    (Scope, DefinitionParameters) -> StatsApiDataSource {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StatsApiDataSource {
        // setLenient makes Gson tolerate loosely formed JSON. scope.get() throws if no HTTP client
        // is registered, so that binding must exist before this runs.
        return Retrofit.Builder()
            .baseUrl(MLB_STATS_API)
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .setLenient()
                        .create()
                )
            )
            .client(scope.get())
            .build()
            .create(StatsApiDataSource::class.java)
    }
}
