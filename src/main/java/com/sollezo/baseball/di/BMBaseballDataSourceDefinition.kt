/*
 * Creates the Retrofit client for the baseball asset endpoint as a Koin definition function that
 * takes the scope and ignores the parameters. Gson parses the JSON responses, and the HTTP client
 * comes from the scope.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.datasource.BMBaseballDataSource
import com.google.gson.GsonBuilder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object BMBaseballDataSourceDefinition :
    (Scope, DefinitionParameters) -> BMBaseballDataSource {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BMBaseballDataSource {
        // setLenient lets Gson accept loosely formed JSON that strict parsing would reject.
        // scope.get() throws if no HTTP client is registered in Koin.
        return Retrofit.Builder()
            .baseUrl("https://baseball-assets.example/team/")
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .setLenient()
                        .create()
                )
            )
            .client(scope.get())
            .build()
            .create(BMBaseballDataSource::class.java)
    }
}
