/*
 * Builds MediaViewModel for Koin with its single dependency resolved by type from the scope; the
 * definition parameters are not used.
 */
package com.sollezo.teams.di

import com.sollezo.teams.viewmodels.MediaViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MediaViewModelDefinition : Function2<Scope, DefinitionParameters, MediaViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): MediaViewModel =
        MediaViewModel(scope.get())
}
