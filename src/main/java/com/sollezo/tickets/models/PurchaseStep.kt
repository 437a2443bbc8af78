/*
 * Lists the purchase-flow steps as a closed set, so a when over PurchaseStep can be exhaustive
 * without an else branch; steps needing data are classes, the rest singleton objects.
 */
package com.sollezo.tickets.models

sealed class PurchaseStep {
    object Promotions : PurchaseStep()
    object Venue : PurchaseStep()
    object VenueList : PurchaseStep()
    object VenueZones : PurchaseStep()
    object Section : PurchaseStep()
    object Extras : PurchaseStep()
    object TransactionProviders : PurchaseStep()
    /**
     * As a plain class, not a data class, two instances compare by reference even when addingCard
     * matches.
     */
    class CardInfo(val addingCard: Boolean = false) : PurchaseStep()
    object UserCards : PurchaseStep()
    object Confirmation : PurchaseStep()
    class OxxoDetails(val response: PurchaseResponse) : PurchaseStep()
    class OpenpaySpeiDetails(val response: PurchaseResponse) : PurchaseStep()
    /**
     * Only url is required; paymentID and operationID mirror the nullable PurchaseResponse fields.
     */
    class WebPayment(
        val url: String,
        val paymentID: String? = null,
        val operationID: Int? = null
    ) : PurchaseStep()
    object PurchaseSummary : PurchaseStep()
    object KreditoDetails : PurchaseStep()
}
