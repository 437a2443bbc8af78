/*
 * Supplies the PurchaseViewModel through Koin's getSharedViewModel so fragments under one owner
 * share it; the result is typed as a plain ViewModel, so callers cast it.
 */
package com.sollezo.tickets.ui.cards

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SharedPurchaseViewModelProvider(private val fragment: Fragment, private val qualifier: Qualifier?, private val function: ParametersDefinition?) : Function0<ViewModel> {
    override fun invoke(): ViewModel {
        return fragment.getSharedViewModel(PurchaseViewModel::class, qualifier, parameters = function)
    }

}
