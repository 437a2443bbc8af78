package com.sollezo.tickets.ui.purchase

import com.sollezo.tickets.models.TransactionProvider

internal class TransactionProvidersFragmentProviderAdapterClosure2x1(
    private val closure: TransactionProvidersFragmentProviderAdapterClosure2,
) : (TransactionProvider) -> Unit {

    override fun invoke(it: TransactionProvider) {
        closure.fragment.purchaseViewModel.setTransactionProvider(it)
    }
}
