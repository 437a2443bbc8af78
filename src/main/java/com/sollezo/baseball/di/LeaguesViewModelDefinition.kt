/*
 * Koin definition that creates LeaguesViewModel. Its single dependency is resolved from the scope
 * by the constructor's parameter type, and the parameters go unused.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.viewmodels.LeaguesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LeaguesViewModelDefinition :
    (Scope, DefinitionParameters) -> LeaguesViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LeaguesViewModel {
        return LeaguesViewModel(scope.get())
    }
}
