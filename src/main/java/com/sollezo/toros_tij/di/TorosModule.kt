/*
 * Registers Koin bindings: three view models created per request and one radio session repository
 * shared as a single instance.
 */
package com.sollezo.toros_tij.di

import com.sollezo.baseball.mlb.repositories.StatsApiRepository
import com.sollezo.teams.datasources.SollezoRestTeamDataSource
import com.sollezo.teams.ui.media.TeamMediaAdapterItem
import com.sollezo.toros_tij.repositories.RadioSessionRepository
import com.sollezo.toros_tij.repositories.RadioSessionRepositoryImpl
import com.sollezo.toros_tij.viewmodels.HomeHeaderViewModel
import com.sollezo.toros_tij.viewmodels.HomeViewModel
import com.sollezo.toros_tij.viewmodels.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val torosModule = module {
    // Media items are passed at injection time via parametersOf, while the team id is read from
    // the Koin property TEAM_ID.
    viewModel { (providers : List<TeamMediaAdapterItem>) ->
        HomeViewModel(
            getProperty<Int>("TEAM_ID"),
            get<SollezoRestTeamDataSource>(),
            providers
        )
    }
    viewModel { HomeHeaderViewModel(get<StatsApiRepository>()) }
    viewModel { MainViewModel() }
    // Single, so every injector shares one playback and mute state.
    single<RadioSessionRepository> {
        RadioSessionRepositoryImpl(context = get())
    }
}
