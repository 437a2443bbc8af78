package com.sollezo.baseball.di

import com.sollezo.baseball.viewmodels.BMBaseballStatsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SollezoBaseballModulesGetSollezoBaseballModuleClosure1x17 :
    (Scope, DefinitionParameters) -> BMBaseballStatsViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BMBaseballStatsViewModel {
        return BMBaseballStatsViewModel(scope.get())
    }
}
