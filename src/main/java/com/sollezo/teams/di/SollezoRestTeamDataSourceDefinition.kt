/*
 * Creates the Retrofit implementation of SollezoRestTeamDataSource for Koin. The HTTP client comes
 * from the scope, a lenient Gson converts the JSON, and Retrofit generates the interface's
 * implementation against the SOLLEZO_REST_API base URL.
 */
package com.sollezo.teams.di

import com.sollezo.teams.datasources.SollezoRestTeamDataSource
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object SollezoRestTeamDataSourceDefinition : Function2<Scope, DefinitionParameters, SollezoRestTeamDataSource> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): SollezoRestTeamDataSource {
        val client = scope.get<OkHttpClient>()
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings.
        val gson =
            GsonBuilder()
                .setLenient()
                .create()
        val retrofit =
            Retrofit
                .Builder()
                .baseUrl(SOLLEZO_REST_API)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
        return retrofit.create(SollezoRestTeamDataSource::class.java)
    }
}
