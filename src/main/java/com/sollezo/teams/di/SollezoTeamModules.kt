package com.sollezo.teams.di

import com.sollezo.teams.datasources.SollezoRestTeamDataSource
import com.sollezo.teams.datasources.SollezoTeamDataSource
import com.sollezo.teams.db.SollezoTeamDatabase
import com.sollezo.teams.repositories.BMTeamNotificationRepository
import com.sollezo.teams.repositories.BannerRepository
import com.sollezo.teams.repositories.CalendarRepository
import com.sollezo.teams.repositories.MediaRepository
import com.sollezo.teams.viewmodels.BannersViewModel
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import com.sollezo.teams.viewmodels.CalendarViewModel
import com.sollezo.teams.viewmodels.MatchesViewModel
import com.sollezo.teams.viewmodels.MediaDetailedViewModel
import com.sollezo.teams.viewmodels.MediaViewModel
import com.sollezo.teams.viewmodels.RosterViewModel
import com.sollezo.teams.viewmodels.StickersViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

fun getSollezoTeamModule() = module {
    single<SollezoTeamDatabase> { sollezoTeamDatabase() }
    single<SollezoTeamDataSource> { sollezoTeamDataSource() }
    single<SollezoRestTeamDataSource> { sollezoRestTeamDataSource() }
    single<BMTeamNotificationRepository>(createdAtStart = true) { bmTeamNotificationRepository() }

    // media services & viewmodels
    single<MediaRepository> { mediaRepository() }
    viewModel<MediaViewModel> { mediaViewModel() }
    viewModel<MediaDetailedViewModel> { MediaDetailedViewModel(repository = get()) }

    // the team id property is stored as a number but the roster expects it as text
    viewModel<RosterViewModel> { RosterViewModel(getProperty<Int>("TEAM_ID").toString(), get()) }
    viewModel<MatchesViewModel> { MatchesViewModel(repository = get()) }

    single<CalendarRepository> { calendarRepository() }
    viewModel<CalendarViewModel> { calendarViewModel() }
    viewModel<CalendarMatchesViewModel> { calendarMatchesViewModel() }

    single<BannerRepository> { bannerRepository() }
    viewModel<BannersViewModel> { bannersViewModel() }

    viewModel<StickersViewModel> { stickersViewModel() }
}
