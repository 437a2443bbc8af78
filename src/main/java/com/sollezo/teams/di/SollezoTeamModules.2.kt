package com.sollezo.teams.di

import com.sollezo.core.models.BMModule
import com.sollezo.teams.repositories.BannerRepository
import com.sollezo.teams.repositories.CalendarRepository
import com.sollezo.teams.repositories.MediaRepository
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
public fun getSollezoTeamModule(teamType: SollezoTeamType = SollezoTeamType.BASEBALL): BMModule =
    BMModule(
        module {
            single(definition = SollezoTeamDatabaseDefinition)
            single(definition = SollezoRestTeamDataSourceDefinition)
            single(definition = SollezoTeamDataSourceDefinition)

            single(definition = NotificationRepositoryDefinition)

            single<MediaRepository>(definition = MediaRepositoryDefinition)
            factory(definition = MediaViewModelDefinition)

            single<CalendarRepository>(definition = CalendarRepositoryDefinition)
            factory(definition = CalendarViewModelDefinition)
            factory(definition = CalendarMatchesViewModelDefinition)

            single<BannerRepository>(definition = BannerRepositoryDefinition)
            factory(definition = BannersViewModelDefinition)

            factory(definition = StickersViewModelDefinition)
        },
        mapOf("TEAM_TYPE" to teamType),
    )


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
