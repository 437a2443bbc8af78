package com.sollezo.teams.di

import com.sollezo.core.models.BMModule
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
import com.sollezo.teams.viewmodels.MediaDetailedViewModel
import com.sollezo.teams.viewmodels.MediaViewModel
import com.sollezo.teams.viewmodels.RosterViewModel
import com.sollezo.teams.viewmodels.StickersViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.dsl.module

/**
 * This function will load a module from a Team and
 * add the variable "TEAM_TYPE", providing a way
 * to differentiate between them.
 *
 * Use this function to add team modules to your
 * Koin application.
 *
 * @param teamType - The type or version of the team.
 */
fun getSollezoTeamModule(teamType: SollezoTeamType = SollezoTeamType.BASEBALL): BMModule = BMModule(module {
    // Each single is built once per Koin container, on first request, and that one instance is
    // shared by everything that asks for the type.
    single<SollezoTeamDatabase> { sollezoTeamDatabase() }
    single<SollezoTeamDataSource> { sollezoTeamDataSource() }
    single<SollezoRestTeamDataSource> { sollezoRestTeamDataSource() }
    // createdAtStart makes Koin build this repository when the application starts, not on first
    // request. Whatever it resolves must already be registered, and any failure shows up at
    // startup.
    single<BMTeamNotificationRepository>(createdAtStart = true) { bmTeamNotificationRepository() }

    // media services & viewmodels
    single<MediaRepository> { mediaRepository() }
    // Unlike single, a viewModel definition is not shared: each ViewModel owner gets its own
    // instance.
    viewModel<MediaViewModel> { mediaViewModel() }
    // get() resolves the repository from this container by the constructor parameter's type.
    viewModel<MediaDetailedViewModel> { MediaDetailedViewModel(repository = get()) }

    // the team id property is stored as a number but the roster expects it as text
    viewModel<RosterViewModel> { RosterViewModel(getProperty<Int>("TEAM_ID").toString(), get()) }

    single<CalendarRepository> { calendarRepository() }
    viewModel<CalendarViewModel> { calendarViewModel() }
    viewModel<CalendarMatchesViewModel> { calendarMatchesViewModel() }

    single<BannerRepository> { bannerRepository() }
    viewModel<BannersViewModel> { bannersViewModel() }

    viewModel<StickersViewModel> { stickersViewModel() }
}, mapOf("TEAM_TYPE" to teamType))

// The definitions' bodies, one helper each.
private fun Scope.sollezoTeamDatabase() = SollezoTeamDatabaseDefinition(this, parametersOf())
/**
 * parametersOf() is empty, so no definition here receives caller-supplied parameters.
 */
private fun Scope.sollezoTeamDataSource() = SollezoTeamDataSourceDefinition(this, parametersOf())
private fun Scope.sollezoRestTeamDataSource() = SollezoRestTeamDataSourceDefinition(this, parametersOf())
private fun Scope.bmTeamNotificationRepository() = NotificationRepositoryDefinition(this, parametersOf())
private fun Scope.mediaRepository() = MediaRepositoryDefinition(this, parametersOf())
private fun Scope.mediaViewModel() = MediaViewModelDefinition(this, parametersOf())
private fun Scope.calendarRepository() = CalendarRepositoryDefinition(this, parametersOf())
private fun Scope.calendarViewModel() = CalendarViewModelDefinition(this, parametersOf())
private fun Scope.calendarMatchesViewModel() = CalendarMatchesViewModelDefinition(this, parametersOf())
private fun Scope.bannerRepository() = BannerRepositoryDefinition(this, parametersOf())
private fun Scope.bannersViewModel() = BannersViewModelDefinition(this, parametersOf())
private fun Scope.stickersViewModel() = StickersViewModelDefinition(this, parametersOf())

/**
 * The base URL for the REST APIs.
 */
@Suppress("ktlint:standard:property-naming")
internal const val SOLLEZO_REST_API = "https://api.ticketapp.example/rest/"

/**
 * The base URL for the teams APIs.
 */
@Suppress("ktlint:standard:property-naming")
internal const val SOLLEZO_TEAMS_API = "https://api.ticketapp.example/v3-media/"
