package com.sollezo.tickets.ui.purchase

import com.sollezo.core.models.BMCard
import com.sollezo.core.models.ResponseHandler

/**
 * Passed where a cards callback is required but the result is not used.
 */
internal object NoOpCardsResponseHandler: (ResponseHandler<List<BMCard>>) -> Unit {
    override fun invoke(it: ResponseHandler<List<BMCard>>) {
        // The cards response is ignored here.
    }

}
