/*
 * Koin definition that creates StandingsViewModel with three constructor dependencies. Each is
 * resolved from the scope by the type at its parameter position.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.viewmodels.StandingsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StandingsViewModelDefinition :
    (Scope, DefinitionParameters) -> StandingsViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StandingsViewModel {
        return StandingsViewModel(scope.get(), scope.get(), scope.get())
    }
}
