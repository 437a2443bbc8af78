/*
 * Builds NotificationRepositoryImpl for Koin from a Context resolved by type and the TEAM_ID
 * property.
 */
package com.sollezo.teams.di

import com.sollezo.teams.repositories.NotificationRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationRepositoryDefinition : Function2<Scope, DefinitionParameters, NotificationRepositoryImpl> {
    /**
     * TEAM_ID is passed here as the raw Int rather than converted to a string.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): NotificationRepositoryImpl =
        NotificationRepositoryImpl(
            context = scope.get(),
            teamID = scope.getProperty<Int>("TEAM_ID"),
        )
}
