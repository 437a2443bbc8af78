package com.sollezo.tickets.ui.purchase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleOwner
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PurchaseViewModelProvider(
    owner: LifecycleOwner,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): () -> ViewModel {
    private val owner = owner
    private val qualifier = qualifier
    private val parameters = parameters
    override fun invoke(): ViewModel {
        return owner.getViewModel(PurchaseViewModel::class, qualifier, parameters)
    }
}
