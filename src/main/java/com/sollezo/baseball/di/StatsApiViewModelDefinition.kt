/*
 * Koin definition that creates StatsApiViewModel. Its single constructor dependency is resolved
 * from the scope by inferred type, and the parameters are ignored.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.mlb.viewmodels.StatsApiViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StatsApiViewModelDefinition :
    (Scope, DefinitionParameters) -> StatsApiViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StatsApiViewModel {
        return StatsApiViewModel(scope.get())
    }
}
