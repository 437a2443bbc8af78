/*
 * Koin definition that constructs NotificationRepositoryImpl. Its single constructor dependency is
 * resolved from the scope by inferred type, and the parameters are ignored.
 */
package com.sollezo.baseball.di

import com.sollezo.baseball.repositories.NotificationRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationRepositoryDefinition :
    (Scope, DefinitionParameters) -> NotificationRepositoryImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NotificationRepositoryImpl {
        return NotificationRepositoryImpl(scope.get())
    }
}
