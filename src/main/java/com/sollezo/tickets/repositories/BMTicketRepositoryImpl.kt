/*
 * Implements BMTicketRepository by handing each event, venue, reservation and payment request
 * either to BMTicketDataSource or to a call object built with this repository, always through
 * executeService so the work runs on Dispatchers.IO inside a LoggedServiceCall. The pre-sale
 * methods first read the stored user from the core database's user DAO, outside executeService,
 * and pass it to their call objects. getPreSaleTickets does nothing when no user is stored, while
 * addPreSaleTickets throws. getSection also changes the section it receives by giving each seat a
 * colour from its availability. The repository keeps no state beyond its constructor values.
 */
package com.sollezo.tickets.repositories

import androidx.lifecycle.MutableLiveData

import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.tickets.datasources.BMTicketDataSource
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * teamID and bmTicketDataSource are internal rather than private, so the call objects that receive
 * this repository within the same module can read them.
 */
class BMTicketRepositoryImpl(
    internal val teamID: String? = null,
    internal val bmTicketDataSource: BMTicketDataSource,
    private val bmCoreDb: SollezoCoreDatabase
) : BMTicketRepository {

    // Runs the given service call on the IO dispatcher.
    internal suspend fun <T> executeService(service: suspend () -> T): T {
        // LoggedServiceCall is passed as the coroutine block itself, and withContext suspends the
        // caller until that block returns its result.
        return withContext(Dispatchers.IO, LoggedServiceCall(service))
    }

    override suspend fun getEvents(search: String?): List<BMEvent> {
        // The search text is passed on unchanged, null included, to GetEventsCall.
        return executeService(GetEventsCall(this, search))
    }

    override suspend fun getPreSaleTickets(
        liveData: MutableLiveData<List<PreSaleTicket>>,
        eventID: String
    ) {
        // When getUser returns null, the block is skipped, the service is not called, and liveData
        // keeps its previous value.
        bmCoreDb.bmUserDao().getUser()?.let { user ->
            val tickets = executeService(
                GetPreSaleTicketsCall(this, eventID, user)
            )
            // This assignment runs after withContext has returned to the caller's context, and
            // LiveData's value setter must run on the main thread, so callers must invoke this
            // from a main-thread coroutine.
            liveData.value = tickets
        }
    }

    override suspend fun addPreSaleTickets(options: Map<String, String>): String {
        // The double-bang throws NullPointerException when no user is stored, unlike
        // getPreSaleTickets, which skips in that case.
        val user = bmCoreDb.bmUserDao().getUser()!!
        val response = executeService(
            AddPreSaleTicketsCall(this, options, user)
        )
        // A response whose message is null also throws here instead of returning.
        return response.message!!
    }

    override suspend fun getVenue(
        eventID: String,
        publicKey: String?,
        isPreSale: Boolean,
        promoCode: String?
    ): BMVenue {
        return executeService {
            // The data source takes isPreSale before publicKey, the reverse of this method's
            // order, so the arguments are reordered by name here.
            bmTicketDataSource.getVenue(eventID, isPreSale, publicKey, promoCode)
        }
    }

    override suspend fun getSection(
        eventID: String,
        sectionID: String,
        publicKey: String?,
        isPreSale: Boolean,
        promoCode: String?
    ): BMSection {
        return executeService {
            val section =
                bmTicketDataSource.getSection(eventID, sectionID, isPreSale, publicKey, promoCode)
            // Sections whose seats are null pass through unchanged; for example, available 0 gives
            // "#CCC", while available 3, or any other non-zero value, gives "#8BC34A".
            section.seats?.forEach { seat ->
                seat.color = if (seat.available == 0) "#CCC" else "#8BC34A"
            }
            // The same section object, with its seat colours now set, is returned as the block's
            // result.
            section
        }
    }

    override suspend fun getReservation(
        code: String,
        publicKey: String,
        promoCode: String?,
        providerID: String?,
        useBalance: Boolean
    ): Reservation {
        return executeService {
            bmTicketDataSource.getReservation(
                code,
                publicKey,
                promoCode,
                providerID,
                useBalance
            )
        }
    }

    override suspend fun setReservation(reservation: ReservationBody): Reservation {
        return executeService {
            bmTicketDataSource.setOnlineReservation(reservation)
        }
    }

    override suspend fun deleteReservation(deleteReservationBody: DeleteReservationBody): DeleteReservationResponse {
        return executeService {
            bmTicketDataSource.deleteReservation(deleteReservationBody)
        }
    }

    override suspend fun getTransactionProviders(
        code: String,
        publicKey: String,
        promoCode: String?
    ): List<TransactionProvider> {
        return executeService {
            bmTicketDataSource.getTransactionProviders(code, publicKey, promoCode)
        }
    }

    /**
     * Each purchase method forwards the request unchanged to the data source method for its
     * provider, and none of them inspects the response.
     */
    override suspend fun purchaseOxxoPay(request: PurchaseRequest): PurchaseResponse {
        return executeService {
            bmTicketDataSource.purchaseOxxoPay(request)
        }
    }

    override suspend fun purchasePayPal(request: PurchaseRequest): PurchaseResponse {
        return executeService {
            bmTicketDataSource.purchasePaypal(request)
        }
    }

    override suspend fun purchaseKredito(request: PurchaseRequest): PurchaseResponse {
        return executeService {
            bmTicketDataSource.purchaseKredito(request)
        }
    }

    override suspend fun purchaseOpenPay(request: PurchaseRequest): PurchaseResponse {
        return executeService {
            bmTicketDataSource.purchaseOpenpay(request)
        }
    }

    override suspend fun purchaseOpenPay3ds(request: PurchaseRequest): PurchaseResponse {
        return executeService {
            bmTicketDataSource.purchaseOpenpay3ds(request)
        }
    }

    override suspend fun purchaseOpenPaySpei(request: PurchaseRequest): PurchaseResponse {
        return executeService {
            bmTicketDataSource.purchaseOpenpaySpei(request)
        }
    }

    override suspend fun purchaseBMPay(request: PurchaseRequest): PurchaseResponse {
        return executeService {
            bmTicketDataSource.purchaseBMPay(request)
        }
    }

    override suspend fun executePayPalPurchase(
        operationID: Int,
        paymentId: String,
        payerID: String
    ): PurchaseResponse {
        return executeService {
            // The PayPal identifiers are passed through unchanged along with the numeric
            // operationID.
            bmTicketDataSource.executePaypalPurchase(operationID, paymentId, payerID)
        }
    }

    override suspend fun getKreditoOrder(
        publicKey: String,
        code: String
    ): KreditoOrder {
        return executeService {
            // The data source takes the same argument order as this method: publicKey first, then
            // code.
            bmTicketDataSource.getKreditoOrder(publicKey, code)
        }
    }
}
