/*
 * Creates the Retrofit implementation of SollezoTeamDataSource for Koin, using the scope's
 * OkHttpClient and a lenient Gson converter against the SOLLEZO_TEAMS_API base URL.
 */
package com.sollezo.teams.di

import com.sollezo.teams.datasources.SollezoTeamDataSource
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object SollezoTeamDataSourceDefinition : Function2<Scope, DefinitionParameters, SollezoTeamDataSource> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): SollezoTeamDataSource {
        // Taking the client from the scope means this service uses whatever configuration that
        // client carries, such as its interceptors and connection pool.
        val client = scope.get<OkHttpClient>()
        val gson =
            GsonBuilder()
                .setLenient()
                .create()
        val retrofit =
            Retrofit
                .Builder()
                .baseUrl(SOLLEZO_TEAMS_API)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
        return retrofit.create(SollezoTeamDataSource::class.java)
    }
}
