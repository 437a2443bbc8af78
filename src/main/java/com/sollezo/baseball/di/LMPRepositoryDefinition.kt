/*
 * Koin definition that constructs LMPRepositoryImpl. Its one dependency is taken from the scope by
 * the constructor's parameter type, and the parameters are ignored.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.lmp.repositories.LMPRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LMPRepositoryDefinition :
    (Scope, DefinitionParameters) -> LMPRepositoryImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LMPRepositoryImpl {
        return LMPRepositoryImpl(scope.get())
    }
}
