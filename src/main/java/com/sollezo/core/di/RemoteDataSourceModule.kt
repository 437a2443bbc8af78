/*
 * Builds a Koin module that registers one shared OkHttpClient and four Retrofit service proxies,
 * each created once as a single. The core and ticket services choose a development or production
 * base URL from the DEVELOPMENT Koin property. The FAQ and store services use fixed URLs. Each
 * definition fetches the shared client with get and passes it to createWebService.
 */
package com.sollezo.core.di

import com.sollezo.core.datasources.SollezoCoreDataSource
import com.sollezo.core.datasources.SollezoCoreTicketDataSource
import com.sollezo.core.datasources.FAQDataSource
import com.sollezo.core.datasources.StoreOrdersDataSource
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Read in seconds, so connect and read each wait up to two minutes.
 */
private const val TIMEOUT = 120L

private const val SOLLEZO_TICKET_ONLINE_V3_API = "https://api.tickets.example/v3-ticket-online/"
private const val SOLLEZO_TICKET_ONLINE_V3_DEV_API = "https://api.tickets.example/dev-v3-ticket-online/"
private const val SOLLEZO_CORE_V3_API = "https://api.tickets.example/v3-core/"
private const val SOLLEZO_CORE_V3_DEV_API = "https://api.tickets.example/dev-v3-core/"
private const val SOLLEZO_STORE_API = "https://productsapi.tickets.example/user/"
private const val SOLLEZO_LEGAL_URL = "https://s3.amazonaws.com/ticketsapp/legal/"

val remoteDataSourceModule = module {

    single { createOkHttpClient() }

    single {
        val baseUrl =
            when (getProperty("DEVELOPMENT", false)) {
                true -> SOLLEZO_CORE_V3_DEV_API
                else -> SOLLEZO_CORE_V3_API
            }

        // Every service reuses this one client, so they share its timeouts and connection pool.
        val okHttpClient = get<OkHttpClient>()
        createWebService<SollezoCoreDataSource>(
            okHttpClient = okHttpClient,
            url = baseUrl
        )
    }

    single {
        val baseUrl =
            when (getProperty("DEVELOPMENT", false)) {
                true -> SOLLEZO_TICKET_ONLINE_V3_DEV_API
                else -> SOLLEZO_TICKET_ONLINE_V3_API
            }

        val okHttpClient = get<OkHttpClient>()
        createWebService<SollezoCoreTicketDataSource>(
            okHttpClient = okHttpClient,
            url = baseUrl
        )
    }

    // There is no development variant here, so DEVELOPMENT does not change this URL.
    single {
        val okHttpClient = get<OkHttpClient>()
        createWebService<FAQDataSource>(
            okHttpClient = okHttpClient,
            url = SOLLEZO_LEGAL_URL
        )
    }

    single {
        val okHttpClient = get<OkHttpClient>()
        createWebService<StoreOrdersDataSource>(
            okHttpClient = okHttpClient,
            url = SOLLEZO_STORE_API
        )
    }
}

private fun createOkHttpClient(): OkHttpClient =
    OkHttpClient
        .Builder()
        .readTimeout(TIMEOUT, TimeUnit.SECONDS)
        .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
        .build()

inline fun <reified T> createWebService(
    okHttpClient: OkHttpClient,
    url: String,
): T {
    // Retrofit rejects a base URL that does not end in a slash, and each URL passed here does end
    // in one.
    val retrofit =
        Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .client(okHttpClient)
            .build()
    // The reified T makes T::class.java usable here, and Retrofit needs T to be an interface.
    return retrofit.create(T::class.java)
}
