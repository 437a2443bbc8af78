/*
 * Each invocation builds a new TransactionProviderAdapter from the view model's currently selected
 * provider and a click listener holding this factory.
 */
package com.sollezo.tickets.ui.purchase

internal class TransactionProviderAdapterFactory(internal val fragment: TransactionProvidersFragment) :
    () -> TransactionProviderAdapter {
    override fun invoke(): TransactionProviderAdapter {
        return TransactionProviderAdapter(
            fragment.purchaseViewModel.selectedProvider.value,
            TransactionProviderClickListener(this)
        )
    }
}
