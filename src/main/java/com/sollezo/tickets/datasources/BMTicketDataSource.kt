/*
 * Declares a Retrofit service for a ticketing API, covering event listings, venue and section
 * lookups, creating, reading and deleting reservations, payment providers, pre-sale tickets and
 * several purchase endpoints. Retrofit builds the implementation from the annotations, and each
 * suspend call returns the decoded response body. All paths are relative, so they resolve against
 * whichever base URL the Retrofit instance is given. Reservation, provider and kredito lookups are
 * keyed by the same pair of code and publicKey query values.
 */
package com.sollezo.tickets.datasources

import com.sollezo.core.models.BMBaseResponse
import com.sollezo.tickets.models.BMEvent
import com.sollezo.tickets.models.BMEventsPathRequest
import com.sollezo.tickets.models.BMEventsPathResponse
import com.sollezo.tickets.models.BMHomeEventsResponse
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

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The base URL ends with a slash, which Retrofit requires so that relative paths such as "events"
 * are appended after the "v3-ticket-online/" segment instead of replacing it.
 */
const val SOLLEZO_TICKET_API = "https://api.ticketing.example/v3-ticket-online/"

/**
 * This uses the same host as SOLLEZO_TICKET_API with a different path prefix, and the base chosen
 * when building Retrofit decides which prefix every method below calls.
 */
const val SOLLEZO_TICKET_DEV_API = "https://api.ticketing.example/dev-v3-ticket-online/"

interface BMTicketDataSource {
    @GET("events")
    suspend fun getEvents(
        @Query("teamID") teamID: String? = null,
        @Query("search") search: String? = null,
        @Query("bmlib") bmlib: String = "Android"
    ): List<BMEvent>

    @GET("events/home")
    suspend fun getHomeEvents(): BMHomeEventsResponse

    @POST("events/path")
    suspend fun getEventsPath(
        @Body eventsPathRequest: BMEventsPathRequest
    ): BMEventsPathResponse

    /**
     * getVenue and getSection share the optional isPreSale, publicKey and promoCode filters, and
     * each one passed as null is omitted from the URL.
     */
    @GET("venue")
    suspend fun getVenue(
        @Query("eventID") eventID: String,
        @Query("isPreSale") isPreSale: Boolean? = null,
        @Query("publicKey") publicKey: String? = null,
        @Query("promoCode") promoCode: String? = null
    ): BMVenue

    @GET("section")
    suspend fun getSection(
        @Query("eventID") eventID: String,
        @Query("sectionID") sectionID: String,
        @Query("isPreSale") isPreSale: Boolean? = null,
        @Query("publicKey") publicKey: String? = null,
        @Query("promoCode") promoCode: String? = null
    ): BMSection

    @POST("reservation")
    suspend fun setOnlineReservation(
        @Body reservationBody: ReservationBody
    ): Reservation

    @HTTP(method = "DELETE", path = "reservation", hasBody = true)
    suspend fun deleteReservation(
        @Body deleteReservationBody: DeleteReservationBody
    ): DeleteReservationResponse

    /**
     * code and publicKey are required here, as in getTransactionProviders and getKreditoOrder,
     * while promoCode, providerID and useBalance are dropped when null.
     */
    @GET("reservation")
    suspend fun getReservation(
        @Query("code") code: String,
        @Query("publicKey") publicKey: String,
        @Query("promoCode") promoCode: String? = null,
        @Query("providerID") providerID: String? = null,
        @Query("useBalance") useBalance: Boolean? = null
    ): Reservation

    @GET("providers")
    suspend fun getTransactionProviders(
        @Query("code") code: String,
        @Query("publicKey") publicKey: String,
        @Query("promoCode") promoCode: String? = null
    ): List<TransactionProvider>

    /**
     * The map is sent as the request body through the Retrofit instance's converter, with no fixed
     * model type.
     */
    @POST("presale")
    suspend fun addPreSaleTickets(
        @Body request: Map<String, String>
    ): BMBaseResponse

    @GET("presale")
    suspend fun getPreSaleTickets(
        @Query("eventID") eventID: String,
        @Query("publicKey") publicKey: String? = null
    ): List<PreSaleTicket>

    @GET("kredito")
    suspend fun getKreditoOrder(
        @Query("publicKey") publicKey: String,
        @Query("code") code: String
    ): KreditoOrder

    /**
     * This purchase endpoint and each one below it post the same PurchaseRequest and decode a
     * PurchaseResponse, differing only in path.
     */
    @POST("openpay")
    suspend fun purchaseOpenpay(
        @Body request: PurchaseRequest
    ): PurchaseResponse

    @POST("openpay3ds")
    suspend fun purchaseOpenpay3ds(
        @Body request: PurchaseRequest
    ): PurchaseResponse

    @POST("openpay/spei")
    suspend fun purchaseOpenpaySpei(
        @Body request: PurchaseRequest
    ): PurchaseResponse

    @POST("oxxopay")
    suspend fun purchaseOxxoPay(
        @Body request: PurchaseRequest
    ): PurchaseResponse

    @POST("bmpay")
    suspend fun purchaseBMPay(
        @Body request: PurchaseRequest
    ): PurchaseResponse

    @POST("kredito")
    suspend fun purchaseKredito(
        @Body request: PurchaseRequest
    ): PurchaseResponse

    @POST("paypal")
    suspend fun purchasePaypal(
        @Body request: PurchaseRequest
    ): PurchaseResponse

    /**
     * The query names paymentId and PayerID are sent exactly as written, mixed case included, so
     * renaming the Kotlin parameters does not change the request.
     */
    @GET("paypal/execute")
    suspend fun executePaypalPurchase(
        @Query("operationID") operationID: Int,
        @Query("paymentId") paymentID: String,
        @Query("PayerID") payerID: String
    ): PurchaseResponse
}
