package com.sollezo.tickets.ui.purchase

internal class TransactionProvidersFragmentProviderAdapterClosure2(internal val fragment: TransactionProvidersFragment) :
    () -> TransactionProviderAdapter {
    override fun invoke(): TransactionProviderAdapter {
        return TransactionProviderAdapter(
            fragment.purchaseViewModel.selectedProvider.value,
            TransactionProvidersFragmentProviderAdapterClosure2x1(this)
        )
    }
}
