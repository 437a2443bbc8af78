/*
 * Builds CalendarRepositoryImpl for Koin: the team ID comes from the TEAM_ID property as a decimal
 * string, and both the database and the calendar data source are resolved by type from the scope.
 */
package com.sollezo.teams.di

import com.sollezo.teams.repositories.CalendarRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CalendarRepositoryDefinition : Function2<Scope, DefinitionParameters, CalendarRepositoryImpl> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CalendarRepositoryImpl =
        CalendarRepositoryImpl(
            teamID = scope.getProperty<Int>("TEAM_ID").toString(),
            teamDatabase = scope.get(),
            calendarDataSource = scope.get(),
        )
}
