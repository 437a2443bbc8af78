/*
 * Koin definition that builds a new GameDayViewModel with no dependencies. It reads neither the
 * scope nor the parameters.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.viewmodels.GameDayViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GameDayViewModelDefinition :
    (Scope, DefinitionParameters) -> GameDayViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GameDayViewModel {
        return GameDayViewModel()
    }
}
