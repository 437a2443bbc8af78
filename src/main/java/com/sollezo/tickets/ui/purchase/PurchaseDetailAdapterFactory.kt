/*
 * Supplies a new PurchaseDetailAdapter instance each time it is invoked.
 */
package com.sollezo.tickets.ui.purchase

object PurchaseDetailAdapterFactory: Function0<PurchaseDetailAdapter> {
    override fun invoke(): PurchaseDetailAdapter {
        return PurchaseDetailAdapter()
    }
}
