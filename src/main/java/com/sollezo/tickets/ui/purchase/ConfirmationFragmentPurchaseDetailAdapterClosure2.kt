package com.sollezo.tickets.ui.purchase

object ConfirmationFragmentPurchaseDetailAdapterClosure2: Function0<PurchaseDetailAdapter> {
    override fun invoke(): PurchaseDetailAdapter {
        return PurchaseDetailAdapter()
    }
}
