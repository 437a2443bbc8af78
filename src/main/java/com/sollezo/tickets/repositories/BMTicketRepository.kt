/*
 * Declares the suspend operations for listing events, loading venue and section data, creating,
 * reading and deleting reservations, and paying for them through several payment routes. Every
 * method suspends, so callers must invoke it from a coroutine.
 */
package com.sollezo.tickets.repositories

import androidx.lifecycle.MutableLiveData
import com.sollezo.tickets.models.BMEvent
import com.sollezo.tickets.models.BMSection
import com.sollezo.tickets.models.BMVenue
import com.sollezo.tickets.models.DeleteReservationBody
import com.sollezo.tickets.models.DeleteReservationResponse
import com.sollezo.tickets.models.KreditoOrder
import com.sollezo.tickets.models.PreSaleTicket
import com.sollezo.tickets.models.PurchaseRequest
import com.sollezo.tickets.models.PurchaseResponse
import com.sollezo.tickets.models.Reservation
import com.sollezo.tickets.models.ReservationBody
import com.sollezo.tickets.models.TransactionProvider

interface BMTicketRepository {
    suspend fun getEvents(search:String? = null): List<BMEvent>
    /**
     * publicKey, isPreSale and promoCode all have defaults, so a plain call needs only the event
     * ID.
     */
    suspend fun getVenue(
        eventID: String,
        publicKey: String? = null,
        isPreSale: Boolean = false,
        promoCode: String? = null
    ): BMVenue

    suspend fun getSection(
        eventID: String,
        sectionID: String,
        publicKey: String? = null,
        isPreSale: Boolean = false,
        promoCode: String? = null
    ): BMSection

    suspend fun setReservation(reservation: ReservationBody): Reservation

    /**
     * Unlike getVenue, publicKey is required here; promoCode, providerID and useBalance stay
     * optional.
     */
    suspend fun getReservation(
        code: String,
        publicKey: String,
        promoCode: String? = null,
        providerID: String? = null,
        useBalance: Boolean = false
    ): Reservation

    suspend fun deleteReservation(deleteReservationBody: DeleteReservationBody):DeleteReservationResponse

    /**
     * Returns Unit, so the only output in this signature is the passed liveData, which the caller
     * must observe.
     */
    suspend fun getPreSaleTickets(
        liveData: MutableLiveData<List<PreSaleTicket>>,
        eventID: String
    )

    /**
     * Takes untyped string options and returns a plain String rather than a model type.
     */
    suspend fun addPreSaleTickets(options: Map<String, String>): String
    suspend fun getTransactionProviders(code: String, publicKey: String,promoCode: String? = null): List<TransactionProvider>

    /**
     * Each purchase method here takes the same PurchaseRequest and returns a PurchaseResponse, one
     * per payment route.
     */
    suspend fun purchaseBMPay(request: PurchaseRequest): PurchaseResponse

    suspend fun purchasePayPal(request: PurchaseRequest): PurchaseResponse
    suspend fun purchaseOxxoPay(request: PurchaseRequest): PurchaseResponse
    suspend fun purchaseKredito(request: PurchaseRequest): PurchaseResponse
    suspend fun purchaseOpenPay(request: PurchaseRequest): PurchaseResponse
    suspend fun purchaseOpenPay3ds(request: PurchaseRequest): PurchaseResponse
    suspend fun purchaseOpenPaySpei(request: PurchaseRequest): PurchaseResponse
    suspend fun getKreditoOrder(publicKey: String, code: String): KreditoOrder
    /**
     * Unlike the other purchase methods, this one takes an integer operation ID plus payment and
     * payer IDs instead of a PurchaseRequest.
     */
    suspend fun executePayPalPurchase(
        operationID: Int,
        paymentId: String,
        payerID: String
    ): PurchaseResponse
}
