/*
 * Builds the baseball feature's Koin module and wraps it in a BMModule together with a property
 * map that carries the MLB team ID. The function's three arguments are captured by the definition
 * lambdas, so every instance the module creates sees the values from this one call. Singles cover
 * the data sources and repositories. ViewModels are bound through viewModel, and the notification
 * settings adapter is built fresh by a factory. Several definitions are named objects declared
 * elsewhere in the package.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.datasource.BMBaseballDataSource
import com.sollezo.baseball.lmp.datasources.LMPDataSourceV3
import com.sollezo.baseball.lmp.repositories.LMPRepository
import com.sollezo.baseball.lmp.viewmodels.LMPViewModel
import com.sollezo.baseball.mlb.datasources.MILBTeamStatsDataSource
import com.sollezo.baseball.mlb.datasources.StatsApiDataSource
import com.sollezo.baseball.mlb.repositories.StatsApiRepository
import com.sollezo.baseball.mlb.repositories.StatsApiRepositoryImpl
import com.sollezo.baseball.mlb.viewmodels.StatsApiViewModel
import com.sollezo.baseball.models.BMBaseballLeagueNotificationSettings
import com.sollezo.baseball.repositories.BMBaseballLeague
import com.sollezo.baseball.repositories.BMBaseballNotificationRepository
import com.sollezo.baseball.repositories.BMBaseballStatsRepository
import com.sollezo.baseball.repositories.LeagueRepository
import com.sollezo.baseball.repositories.LeagueRepositoryImpl
import com.sollezo.baseball.ui.notifications.BMBaseballNotificationSettingAdapter
import com.sollezo.baseball.viewmodels.BMBaseballStatsViewModel
import com.sollezo.baseball.viewmodels.GameDayViewModel
import com.sollezo.baseball.viewmodels.GamesViewModel
import com.sollezo.baseball.viewmodels.LeaguesViewModel
import com.sollezo.baseball.viewmodels.StandingsViewModel
import com.sollezo.core.models.BMModule
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

const val BM_BASEBALL_TEAM_BUCKET = "https://s3.amazonaws.com/sample-bucket/baseball/teams/"

fun getSollezoBaseballModule(
    mlbTeamID: Int,
    leagues: List<BMBaseballLeague>,
    notificationSettings: BMBaseballLeagueNotificationSettings
) = BMModule(module {
    single {
        // Lenient Gson lets the converter accept relaxed JSON that strict parsing would reject.
        val gson = GsonBuilder()
            .setLenient()
            .create()

        // The OkHttpClient must be bound in another loaded module, otherwise Koin fails when this
        // single is first resolved.
        val client: OkHttpClient = get()

        // Retrofit requires the base URL to end with a slash, which this one does.
        Retrofit.Builder()
            .baseUrl("https://api.league.example/3.0.0/")
            .addConverterFactory(
                GsonConverterFactory.create(
                    gson
                )
            )
            .client(client)
            .build()
            .create(LMPDataSourceV3::class.java)

    }

    single<LMPRepository>(definition = LMPRepositoryDefinition)

    viewModel<LMPViewModel>(definition = LMPViewModelDefinition)

    single<StatsApiDataSource>(definition = StatsApiDataSourceDefinition)
    single<StatsApiRepository> {
        // The numeric team ID is handed to the repository as its decimal string.
        StatsApiRepositoryImpl(
            mlbTeamID = mlbTeamID.toString(),
            statsApiDataSource = get()
        )
    }

    viewModel<StatsApiViewModel>(definition = StatsApiViewModelDefinition)

    single<BMBaseballDataSource>(definition = BMBaseballDataSourceDefinition)
    single<LeagueRepository> {
        // Only each league's leagueItem reaches the repository, so the rest of BMBaseballLeague is
        // dropped here.
        LeagueRepositoryImpl(
            leagues = leagues.map {
                it.leagueItem
            },
            statsApiDataSource = get()
        )
    }

    viewModel<GameDayViewModel>(definition = GameDayViewModelDefinition)

    viewModel { GamesViewModel(get()) }

    viewModel<LeaguesViewModel>(definition = LeaguesViewModelDefinition)

    viewModel<StandingsViewModel>(definition = StandingsViewModelDefinition)

    // override = true lets this binding replace another BMBaseballNotificationRepository
    // definition without a Koin override error.
    single<BMBaseballNotificationRepository>(
        override = true,
        definition = NotificationRepositoryDefinition
    )

    // Because this is a factory, each injection re-sorts the settings and builds a new adapter.
    factory {
        val orderSettings = notificationSettings.settings
            .sortedWith(NotificationSettingTeamNameComparator())
            .toMutableList()
        // The current MLB team's setting is moved to the top of the list
        val mlbSetting = orderSettings
            .firstOrNull {
                it.teamID == mlbTeamID
            }
        mlbSetting?.let {
            orderSettings.remove(it)
            orderSettings.add(0, it)
        }

        BMBaseballNotificationSettingAdapter(mlbTeamID, orderSettings)
    }

    single<MILBTeamStatsDataSource>(definition = MILBTeamStatsDataSourceDefinition)
    single<BMBaseballStatsRepository>(definition = StatsRepositoryDefinition)
    viewModel<BMBaseballStatsViewModel>(definition = BMBaseballStatsViewModelDefinition)
}, mapOf(SollezoBaseballProperties.MLB_TEAM_ID to mlbTeamID))
