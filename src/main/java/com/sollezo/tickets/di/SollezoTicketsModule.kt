/*
 * Registers with Koin the ticket API client, the ticket repository and three view models, which
 * read the DEVELOPMENT, TEAM_ID and TEAM_NAME properties. The single API client feeds the
 * repository and PurchaseViewModel. getSollezoTicketsModule pairs the module with a TEAM_NAME
 * value.
 */
package com.sollezo.tickets.di

import com.sollezo.core.models.BMModule
import com.sollezo.tickets.datasources.BMTicketDataSource
import com.sollezo.tickets.models.PurchaseInput
import com.sollezo.tickets.repositories.BMTicketRepository
import com.sollezo.tickets.repositories.BMTicketRepositoryImpl
import com.sollezo.tickets.viewmodels.EventsViewModel
import com.sollezo.tickets.viewmodels.PreSaleViewModel
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val sollezoTicketsModule = module {
    single<BMTicketDataSource> {
        val okHttpClient = get<OkHttpClient>()
        // When DEVELOPMENT is unset it defaults to false, which selects the production base URL.
        val baseUrl = if (getProperty("DEVELOPMENT", false)) {
            "https://api.ticketservice.example/dev-v3-ticket-online/"
        } else {
            "https://api.ticketservice.example/v3-ticket-online/"
        }
        // Lenient Gson accepts loosely formed JSON, and the OkHttpClient is resolved from the Koin
        // graph.
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .setLenient()
                        .create()
                )
            )
            .client(okHttpClient)
            .build().create(BMTicketDataSource::class.java)
    }

    single<BMTicketRepository> {
        // TEAM_ID is optional; stays null when missing or not a number
        val teamId = try {
            val id: Int = getProperty("TEAM_ID")
            // The number is handed on as its decimal text, so 42 becomes "42".
            id.toString()
        } catch (e: Exception) {
            null
        }
        // Koin fills the two get() calls from the constructor's parameter types.
        BMTicketRepositoryImpl(teamId, get(), get())
    }

    // The caller must pass a PurchaseInput as an injection parameter, or this view model cannot be
    // built.
    viewModel { (input: PurchaseInput) ->
        PurchaseViewModel(
            mixpanelRepository = get(),
            ticketRepository = get(),
            sessionRepository = get(),
            bmDataSource = get(),
            teamName = getProperty("TEAM_NAME"),
            isDevelopment = getProperty("DEVELOPMENT"),
            purchaseInput = input
        )
    }

    viewModel<EventsViewModel> {
        EventsViewModel(
            eventsRepository = get()
        )
    }

    viewModel<PreSaleViewModel> {
        PreSaleViewModel(
            ticketRepository = get()
        )
    }
}

/**
 * Only TEAM_NAME is supplied here.
 */
fun getSollezoTicketsModule(teamName: String) = BMModule(sollezoTicketsModule,
    mapOf(
        "TEAM_NAME" to teamName
    )
)
