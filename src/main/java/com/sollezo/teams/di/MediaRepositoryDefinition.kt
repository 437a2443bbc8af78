/*
 * Builds MediaRepositoryImpl for Koin from a data source resolved by type and the TEAM_ID
 * property, read as an Int and passed as its decimal string.
 */
package com.sollezo.teams.di

import com.sollezo.teams.repositories.MediaRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MediaRepositoryDefinition : Function2<Scope, DefinitionParameters, MediaRepositoryImpl> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): MediaRepositoryImpl =
        MediaRepositoryImpl(
            dataSource = scope.get(),
            teamID = scope.getProperty<Int>("TEAM_ID").toString(),
        )
}
