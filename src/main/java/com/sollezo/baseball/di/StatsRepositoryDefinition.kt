/*
 * Koin definition that constructs StatsRepositoryImpl. Each of its two dependencies is resolved
 * from the scope by its parameter type, and the parameters go unused.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.repositories.StatsRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StatsRepositoryDefinition :
    (Scope, DefinitionParameters) -> StatsRepositoryImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): StatsRepositoryImpl {
        return StatsRepositoryImpl(scope.get(), scope.get())
    }
}
