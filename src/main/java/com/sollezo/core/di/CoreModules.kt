/*
 * Registers the core repositories as singletons built at Koin startup, and the core view models,
 * with Koin. Constructor arguments come from other definitions through get() and from Koin
 * properties through getProperty. sollezoCoreModules bundles this module with the data source
 * modules so they load together.
 */
package com.sollezo.core.di

import com.sollezo.core.repositories.MixpanelRepository
import com.sollezo.core.repositories.MixpanelRepositoryImpl
import com.sollezo.core.repositories.SessionRepository
import com.sollezo.core.repositories.SessionRepositoryImpl
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.core.viewmodels.FAQViewModel
import com.sollezo.core.viewmodels.PhoneLoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.error.MissingPropertyException
import org.koin.dsl.module

/**
 * The DI [Module] that provides the core repositories and view models.
 */
val sollezoCoreModule =
    module {
        // This is built when Koin starts, and TEAM_NAME has no fallback, so a missing property
        // throws MissingPropertyException during startup.
        single<MixpanelRepository>(createdAtStart = true) {
            MixpanelRepositoryImpl(
                get(),
                getProperty("TEAM_NAME"),
                get()
            )
        }
        single<SessionRepository>(createdAtStart = true) {
            SessionRepositoryImpl(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                // Optional properties fall back to defaults when missing
                try {
                    // Only MissingPropertyException is caught, so an absent TEAM_ID is passed on
                    // as null.
                    getProperty<Int>("TEAM_ID")
                } catch (e: MissingPropertyException) {
                    null
                },
                try {
                    getProperty<String>("STORE_ID").toString()
                } catch (e: MissingPropertyException) {
                    ""
                }
            )
        }
        // Each view model comes from Koin's view model factory rather than being shared as a
        // singleton.
        viewModel { FAQViewModel(get()) }
        viewModel { AccountViewModel(get()) }
        viewModel { PhoneLoginViewModel() }
        viewModel { SollezoDialogViewModel() }
    }

/**
 * The List of DI [Module] to load in koin.
 */
val sollezoCoreModules = listOf(sollezoCoreModule, remoteDataSourceModule, localDataSourceModule)
