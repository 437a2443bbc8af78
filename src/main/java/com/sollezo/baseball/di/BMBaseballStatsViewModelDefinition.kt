/*
 * Koin definition that creates BMBaseballStatsViewModel. Its single constructor dependency is
 * resolved from the scope by the inferred type, and the parameters are unused.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.viewmodels.BMBaseballStatsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BMBaseballStatsViewModelDefinition :
    (Scope, DefinitionParameters) -> BMBaseballStatsViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BMBaseballStatsViewModel {
        return BMBaseballStatsViewModel(scope.get())
    }
}
