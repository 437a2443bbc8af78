/*
 * Passes a section response's error, if there is one, to the owning fragment's dialog view model;
 * responses without an error do nothing.
 */
package com.sollezo.tickets.ui.purchase

import com.sollezo.core.models.ResponseHandler
import com.sollezo.tickets.models.BMSection

class ErrorObserver(private val observer: SectionFragment.SectionObserver) :
    Function1<ResponseHandler<BMSection>, Unit> {
    override fun invoke(handler: ResponseHandler<BMSection>) {
        handler.error?.let {
            observer.fragment.dialogViewModel.onError(it)
        }
    }
}
