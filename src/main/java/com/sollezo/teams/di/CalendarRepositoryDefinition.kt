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
            teamId = scope.getProperty<Int>("TEAM_ID").toString(),
            localDataSource = scope.get(),
            dataSource = scope.get(),
        )
}
