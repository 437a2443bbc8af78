/*
 * Supplies Koin with a new CalendarViewModel that takes no dependencies, so neither the scope nor
 * the definition parameters are read.
 */
package com.sollezo.teams.di

import com.sollezo.teams.viewmodels.CalendarViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CalendarViewModelDefinition : Function2<Scope, DefinitionParameters, CalendarViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CalendarViewModel = CalendarViewModel()
}
