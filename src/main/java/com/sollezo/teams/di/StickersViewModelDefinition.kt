/*
 * Builds StickersViewModel for Koin from a data source resolved by type and the TEAM_ID property,
 * read as an Int and passed as its decimal string.
 */
package com.sollezo.teams.di

import com.sollezo.teams.viewmodels.StickersViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StickersViewModelDefinition : Function2<Scope, DefinitionParameters, StickersViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): StickersViewModel =
        StickersViewModel(
            teamId = scope.getProperty<Int>("TEAM_ID").toString(),
            dataSource = scope.get(),
        )
}
