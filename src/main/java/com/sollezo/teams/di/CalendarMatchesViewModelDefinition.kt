/*
 * Builds CalendarMatchesViewModel for Koin with its repository resolved by type from the scope, so
 * a matching repository definition must be registered in that scope.
 */
package com.sollezo.teams.di

import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CalendarMatchesViewModelDefinition : Function2<Scope, DefinitionParameters, CalendarMatchesViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CalendarMatchesViewModel =
        CalendarMatchesViewModel(
            repository = scope.get(),
        )
}
