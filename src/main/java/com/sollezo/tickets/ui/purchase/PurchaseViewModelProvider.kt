/*
 * Supplies the purchase view model on demand: each invoke asks Koin for the PurchaseViewModel
 * bound to the stored lifecycle owner, and passes the optional qualifier and parameters through
 * unchanged.
 */
package com.sollezo.tickets.ui.purchase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleOwner
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PurchaseViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
): () -> ViewModel {
    override fun invoke(): ViewModel {
        return owner.getViewModel(PurchaseViewModel::class, qualifier, parameters)
    }
}
