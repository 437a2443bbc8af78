package com.sollezo.tickets.ui.purchase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleOwner
import com.sollezo.core.viewmodels.AccountViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AccountViewModelProvider(
    owner: LifecycleOwner,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): () -> ViewModel {
    private val owner = owner
    private val qualifier = qualifier
    private val parameters = parameters
    override fun invoke(): ViewModel {
        return owner.getViewModel(AccountViewModel::class, qualifier, parameters)
    }
}
