/*
 * Resolves a MixpanelRepository from the root scope of the Koin container reached through the
 * given component callbacks, passing the optional qualifier and parameters unchanged on every
 * call.
 */
package com.sollezo.tickets.ui.cards

import android.content.ComponentCallbacks
import com.sollezo.core.repositories.MixpanelRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MixpanelRepositoryProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val function: ParametersDefinition?) : Function0<MixpanelRepository> {
    override fun invoke(): MixpanelRepository {
        return callbacks.getKoin().rootScope.get(MixpanelRepository::class, qualifier, function)
    }

}
