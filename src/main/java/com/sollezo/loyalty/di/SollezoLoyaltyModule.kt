/*
 * Registers the loyalty feature with Koin: a Room database, a Retrofit REST data source and a
 * repository as singletons, plus a view model built from that repository.
 */
package com.sollezo.loyalty.di

import android.content.Context
import androidx.room.Room
import com.sollezo.core.models.BMModule
import com.sollezo.loyalty.datasources.SollezoRestLoyaltyDataSource
import com.sollezo.loyalty.db.SollezoLoyaltyDatabase
import com.sollezo.loyalty.repositories.LoyaltyRepository
import com.sollezo.loyalty.repositories.LoyaltyRepositoryImpl
import com.sollezo.loyalty.viewmodels.LoyaltyViewModel
import com.google.gson.GsonBuilder
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit needs a base URL ending in "/" for relative endpoint paths to resolve.
 */
private const val SOLLEZO_REST_API = "https://api.loyalty.example/rest/"

val sollezoLoyaltyModule = module {
    single {
        // When the schema version changes without a migration, Room drops and recreates the
        // tables, so cached loyalty data is lost.
        Room.databaseBuilder(
            get<Context>(),
            SollezoLoyaltyDatabase::class.java,
            SollezoLoyaltyDatabase.DATABASE_NAME
        ).fallbackToDestructiveMigration().build()
    }
    // Lenient Gson tolerates malformed JSON, and the OkHttpClient comes from the Koin graph.
    single {
        Retrofit.Builder().baseUrl(SOLLEZO_REST_API)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .client(get()).build().create(SollezoRestLoyaltyDataSource::class.java)
    }
    // override = true lets this binding replace any earlier LoyaltyRepository definition, and
    // "TEAM_ID" must be a set Koin property or resolution fails.
    single<LoyaltyRepository>(override = true) {
        LoyaltyRepositoryImpl(
            get(),
            get(),
            getProperty<Int>("TEAM_ID"),
            get(),
            get()
        )
    }

    viewModel {
        LoyaltyViewModel(get())
    }
}

// Separate JVM name so it does not clash with the property getter above
@JvmName("getSollezoLoyaltyBMModule")
fun getSollezoLoyaltyModule() = BMModule(module = sollezoLoyaltyModule)
