/*
 * Koin definition that creates LMPViewModel, resolving its one dependency from the scope by
 * inferred type and ignoring the parameters.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.lmp.viewmodels.LMPViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LMPViewModelDefinition :
    (Scope, DefinitionParameters) -> LMPViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LMPViewModel {
        return LMPViewModel(scope.get())
    }
}
