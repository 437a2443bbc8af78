/*
 * Hands the provider tapped in the list to the purchase view model, reached through the adapter
 * factory's fragment.
 */
package com.sollezo.tickets.ui.purchase

import com.sollezo.tickets.models.TransactionProvider

internal class TransactionProviderClickListener(
    private val factory: TransactionProviderAdapterFactory,
) : (TransactionProvider) -> Unit {

    override fun invoke(it: TransactionProvider) {
        factory.fragment.purchaseViewModel.setTransactionProvider(it)
    }
}
