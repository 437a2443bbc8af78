/*
 * Builds BannersViewModel for Koin, handing it the single constructor dependency resolved by type
 * from the calling scope; the definition parameters go unused.
 */
package com.sollezo.teams.di

import com.sollezo.teams.viewmodels.BannersViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BannersViewModelDefinition : Function2<Scope, DefinitionParameters, BannersViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): BannersViewModel =
        BannersViewModel(scope.get())
}
