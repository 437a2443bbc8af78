/*
 * Builds BannerRepositoryImpl for Koin from the TEAM_ID property and a data source resolved by
 * type from the same scope.
 */
package com.sollezo.teams.di

import com.sollezo.teams.repositories.BannerRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BannerRepositoryDefinition : Function2<Scope, DefinitionParameters, BannerRepositoryImpl> {
    /**
     * TEAM_ID is read as an Int and passed on as its decimal string, so 42 arrives as "42".
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): BannerRepositoryImpl =
        BannerRepositoryImpl(
            teamID = scope.getProperty<Int>("TEAM_ID").toString(),
            dataSource = scope.get(),
        )
}
