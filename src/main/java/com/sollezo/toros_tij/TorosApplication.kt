/*
 * Starts the shared Sollezo setup when the app starts, passing the team's id and name and the
 * feature modules to load. Those modules are baseball, with MLB_TEAM_ID, the LMB league and the
 * LMB notification settings, then team features for baseball, tickets, loyalty, and the app's own
 * module carrying STORE_ID as a property.
 */
package com.sollezo.toros_tij

import android.app.Application
import com.sollezo.baseball.di.getSollezoBaseballModule
import com.sollezo.baseball.models.BMBaseballLeagueNotificationSettings
import com.sollezo.baseball.repositories.BMBaseballLeague
import com.sollezo.core.di.SollezoProperties
import com.sollezo.core.lifecycle.startSollezo
import com.sollezo.core.models.BMModule
import com.sollezo.loyalty.di.getSollezoLoyaltyModule
import com.sollezo.teams.di.getSollezoTeamModule
import com.sollezo.teams.di.SollezoTeamType
import com.sollezo.tickets.di.getSollezoTicketsModule
import com.sollezo.toros_tij.di.torosModule

open class TorosApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        startSollezo(
            teamID = TEAM_ID,
            teamName = TEAM_NAME,
            sollezoModules = listOf(
                getSollezoBaseballModule(
                    MLB_TEAM_ID,
                    listOf(BMBaseballLeague.LMB_LEAGUE),
                    BMBaseballLeagueNotificationSettings.LMB
                ),
                getSollezoTeamModule(SollezoTeamType.BASEBALL),
                getSollezoTicketsModule(TEAM_NAME),
                getSollezoLoyaltyModule(),
                BMModule(torosModule, mapOf(SollezoProperties.STORE_ID to STORE_ID))
            )
        )
    }

    companion object {
        const val TEAM_ID = 1
        const val TEAM_NAME = "Toros de Tijuana"
        const val MLB_TEAM_ID = 5010
        const val STORE_ID = "store-toros"
    }
}
