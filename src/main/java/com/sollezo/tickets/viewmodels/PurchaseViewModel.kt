/*
 * Runs a ticket purchase from venue choice to payment on top of BMTicketRepository. getVenue loads
 * the venue and picks the first PurchaseStep. Seat or quantity selection fills _seats,
 * _unnumberedSeatsQuantity or sectionQuantityMap, and setReservation books them.
 * getTransactionProviders and getReservation then list payment providers and price the booking,
 * and purchase sends one PurchaseRequest to the repository method that matches the selected
 * provider identifier. All of this shares state through LiveData fields that later calls read
 * back, so order matters: purchase needs the venue, reservation and selected provider already
 * stored, and most requests need the user public key from sessionRepository. Each network call
 * runs in viewModelScope, and most report through a ResponseHandler callback.
 */
package com.sollezo.tickets.viewmodels

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollezo.core.datasources.SollezoCoreDataSource
import com.sollezo.core.datasources.SaveCardRequest
import com.sollezo.core.models.BMCard
import com.sollezo.core.models.BMCardToken
import com.sollezo.core.models.ResponseHandler
import com.sollezo.core.repositories.MixpanelRepository
import com.sollezo.core.repositories.SessionRepository
import com.sollezo.tickets.extensions.createToken
import com.sollezo.tickets.models.BMCardInfo
import com.sollezo.tickets.models.BMPromotion
import com.sollezo.tickets.models.BMSeat
import com.sollezo.tickets.models.BMSection
import com.sollezo.tickets.models.BMVenue
import com.sollezo.tickets.models.BMZone
import com.sollezo.tickets.models.DeleteReservationBody
import com.sollezo.tickets.models.KreditoOrder
import com.sollezo.tickets.models.PurchaseInput
import com.sollezo.tickets.models.PurchaseRequest
import com.sollezo.tickets.models.PurchaseResponse
import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.models.Reservation
import com.sollezo.tickets.models.ReservationBody
import com.sollezo.tickets.models.ReservationSection
import com.sollezo.tickets.models.TransactionProvider
import com.sollezo.tickets.repositories.BMTicketRepository

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

import mx.openpay.android.Openpay
import mx.openpay.android.exceptions.OpenpayServiceException
import mx.openpay.android.exceptions.ServiceUnavailableException

import org.json.JSONObject

/**
 * Keeps every selection and payment detail for one purchase. purchaseInput supplies the eventID
 * and the isPreSale flag, and isPreSale decides whether venue and section requests carry the user
 * public key. isDevelopment is negated into the production flag of each Openpay client built here.
 */
class PurchaseViewModel(
    private val mixpanelRepository: MixpanelRepository,
    private val ticketRepository: BMTicketRepository,
    private val sessionRepository: SessionRepository,
    private val bmDataSource: SollezoCoreDataSource,
    val teamName: String,
    private val isDevelopment: Boolean,
    private val purchaseInput: PurchaseInput
) : ViewModel() {

    /**
     * Used only for Openpay providers: purchase sends this as cvv2 when selectedCard is set.
     */
    var cvv: String? = null
    /**
     * Sent by purchase as the card token when selectedCard is null and the provider is an Openpay
     * one.
     */
    var token: String? = null
    /**
     * A null value is sent as false by both getReservation and purchase.
     */
    var useBalance: Boolean? = null
    /**
     * A stored card. saveCard sets it, and purchase and the 3D Secure retry take from it the token
     * whose processor identifier equals the provider identifier.
     */
    var selectedCard: BMCard? = null

    /**
     * Returns null when the session has no user loaded. Callers that apply !! inside their try
     * block turn that into an error response; purchase applies it before its coroutine, so there
     * it throws to the caller.
     */
    fun getPublicKey(): String? {
        return sessionRepository.getUser().value?.publicKey
    }

    /**
     * The chosen promotion's code is sent with venue, section, reservation and provider requests.
     * While it is null and the venue has promos, getVenue goes to the Promotions step.
     */
    private var promotion: BMPromotion? = null
    /**
     * getVenue copies this from venue.type, except for the listed venue ids, which are set to 3.
     * Values 1, 2 and 3 select the Venue, VenueList and Section steps.
     */
    var venueType: Int = 0

    /**
     * Set by getVenue to the first step and by saveCard to Confirmation; the UI observes it to
     * move between screens.
     */
    val purchaseStep = MutableLiveData<PurchaseStep>()
    val uiController = MutableLiveData<PurchaseUIController>()

    private val _venue = MutableLiveData<BMVenue>()
    private val _section = MutableLiveData<BMSection>()
    private val _sectionWithSeats = MutableLiveData<BMSection>()
    private val _seats = MutableLiveData<List<BMSeat>>()
    /**
     * Passed unchanged into PurchaseRequest.extras; clearExtras empties it.
     */
    var extras: MutableMap<Int, Map<String, String>> = mutableMapOf()
    private val _reservation = MutableLiveData<Reservation>()
    private val _providers = MutableLiveData<List<TransactionProvider>>()
    private val _selectedProvider = MutableLiveData<TransactionProvider>()
    /**
     * Quantity for sections without numbered seats, read and written through quantity.
     */
    private val _unnumberedSeatsQuantity = MutableLiveData<Int>()
    private val _cardInfo = MutableLiveData<BMCardInfo>()
    private val _kreditoOrder = MutableLiveData<KreditoOrder>()
    /**
     * Maps section ID to quantity. When non-empty, setReservation sends it as the sections list
     * and logs its entries instead of the current section.
     */
    val sectionQuantityMap = mutableMapOf<Int, Int>()

    val venue: LiveData<BMVenue> get() = _venue
    val section: LiveData<BMSection> get() = _section
    val sectionWithSeats : LiveData<BMSection> get() = _sectionWithSeats
    val seats : LiveData<List<BMSeat>> get() = _seats

    val reservation : LiveData<Reservation> get() = _reservation
    val providers: LiveData<List<TransactionProvider>> get() = _providers
    val selectedProvider: LiveData<TransactionProvider> get() = _selectedProvider

    val unnumberedSeatsQuantity: LiveData<Int> get() = _unnumberedSeatsQuantity
    /**
     * The setter applies !!, so assigning null throws. addUnnumberedSeat and removeUnnumberedSeat
     * only ever assign non-null results.
     */
    var quantity: Int?
        get() = _unnumberedSeatsQuantity.value
        set(value) {
            _unnumberedSeatsQuantity.value = value!!
        }

    val cardInfo: LiveData<BMCardInfo> get() = _cardInfo
    val kreditoOrder: LiveData<KreditoOrder> get() = _kreditoOrder


    /**
     * Starts with a disabled button and an empty seat list. addSeat and removeSeat copy the
     * current list, so while _seats is null it would stay null.
     */
    init {
        uiController.value = PurchaseUIController(textVisible = false, buttonEnabled = false)
        _seats.value = listOf()
    }

    /**
     * Loads the venue for the event and chooses where the flow starts. For type 3 the first
     * section of the first zone becomes the current section, so such a venue needs at least one
     * zone with one section; otherwise the index throws and the catch reports it through
     * onResponse.
     */
    fun getVenue (
        onResponse: ((ResponseHandler<BMVenue>) -> Unit)? = null
    ) {
        viewModelScope.launch {
            try {
                // Only pre-sale requests carry the user public key; regular sales send null.
                val userPublicKey = if (this@PurchaseViewModel.purchaseInput.isPreSale) getPublicKey() else null

                val venue = ticketRepository.getVenue(
                    eventID = this@PurchaseViewModel.purchaseInput.eventID,
                    publicKey = if (this@PurchaseViewModel.purchaseInput.isPreSale) userPublicKey else null,
                    isPreSale = this@PurchaseViewModel.purchaseInput.isPreSale,
                    promoCode = this@PurchaseViewModel.promotion?.code
                )

                // These venues are always handled as a single section
                venueType = if (arrayOf("97","98","99","100","101","127").contains(venue.id)) 3 else venue.type

                _venue.value = venue

                // The Promotions step wins over venueType. Example: a type-1 venue with two promos
                // and no promotion goes to Promotions; once setPromotion has run, a new getVenue
                // on the same venue goes to Venue.
                if (this@PurchaseViewModel.promotion == null && venue.promos.isNotEmpty()) purchaseStep.value = PurchaseStep.Promotions
                else if (venueType == 1) purchaseStep.value = PurchaseStep.Venue
                else if (venueType == 2) purchaseStep.value = PurchaseStep.VenueList
                else if (venueType == 3) {
                    _section.value = venue.zones[0].sections[0]
                    purchaseStep.value = PurchaseStep.Section
                }
                onResponse?.invoke(ResponseHandler(venue))

            } catch (e: Exception) {
                e.printStackTrace()
                // For HTTP errors, the "error" field of the JSON body becomes the message. A
                // missing body, a non-JSON body or a missing field falls back to the exception's
                // localized message, because runCatching absorbs the parse failure. The same
                // handling repeats in the other request methods.
                if (e is retrofit2.HttpException) {
                    val errorBody = e.response()?.errorBody()?.string()
                    onResponse?.invoke(ResponseHandler(error = runCatching { JSONObject(errorBody).optString("error", e.localizedMessage) }.getOrDefault(e.localizedMessage)))
                } else {
                    onResponse?.invoke(ResponseHandler(error = e.message))
                }
            }
        }
    }

    /**
     * Stores the promotion and enables the button. The other PurchaseUIController parameters take
     * their defaults, so earlier text settings are replaced.
     */
    fun setPromotion(promotion: BMPromotion) {
        this.promotion = promotion
        uiController.value = PurchaseUIController(buttonEnabled = true)
    }

    fun clearPromotion() {
        this.promotion = null
    }

    fun clearVenue() {
        _venue.value = null
    }

    /**
     * Fetches the section together with its seats, using the same pre-sale and promotion rules as
     * getVenue. It stores the result in sectionWithSeats before passing it or an error to
     * onResponse.
     */
    fun getSectionWithSeats(sectionID: String, onResponse : (ResponseHandler<BMSection>)->Unit) {
        viewModelScope.launch {
            try {
                val section = ticketRepository.getSection(eventID = purchaseInput.eventID, sectionID = sectionID, publicKey = if (this@PurchaseViewModel.purchaseInput.isPreSale) getPublicKey() else null, isPreSale = this@PurchaseViewModel.purchaseInput.isPreSale, promoCode = this@PurchaseViewModel.promotion?.code)
                _sectionWithSeats.value = section
                onResponse(ResponseHandler(section))
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is retrofit2.HttpException) {
                    val errorBody = e.response()?.errorBody()?.string()
                    onResponse(ResponseHandler(error = runCatching { JSONObject(errorBody).optString("error", e.localizedMessage) }.getOrDefault(e.localizedMessage)))
                } else {
                    onResponse(ResponseHandler(error = e.message))
                }
            }
        }
    }

    /**
     * Returns a fresh LiveData for each call. Its single value arrives only when the request ends,
     * so observers see nothing until then.
     */
    fun getSectionSeats(section: BMSection): LiveData<ResponseHandler<BMSection>> =
        MutableLiveData<ResponseHandler<BMSection>>().also { result -> getSectionWithSeats(section.sectionID.toString()) { result.value = it } }

    fun setSection(section: BMSection) {
        _section.value = section
    }

    /**
     * Returns null when no venue is loaded or when no zone id equals the section's zoneID.
     */
    fun getSectionZone(section: BMSection): BMZone? {
        return _venue.value?.zones?.firstOrNull { it.id == section.zoneID }
    }

    /**
     * Searches the sections of all zones in zone order and returns the first one whose code
     * matches, or null.
     */
    fun getSectionByCode(sectionCode: String): BMSection? {
        return _venue.value?.zones?.flatMap { it.sections }?.firstOrNull { it.code == sectionCode }
    }

    fun clearSectionWithSeats() {
        _sectionWithSeats.value = null
    }

    fun clearSeats() {
        _seats.value = listOf()
    }

    fun clearExtras() {
        extras.clear()
    }

    /**
     * Logs a "Seats Selected" event, then books the current selection. The stored reservation is
     * what getReservation, deleteReservation and purchase read through its code. A venue must be
     * loaded, and without sectionQuantityMap a section must be set, or the !! throws before any
     * request.
     */
    fun setReservation(onResponse: (ResponseHandler<Reservation>) -> Unit) {
        val json = JSONObject()
        json.put("Event ID", this.purchaseInput.eventID)
        json.put("Event Name", this.venue.value!!.event?.name)

        if(this.sectionQuantityMap.isNotEmpty()) {
            for ((key, value) in this.sectionQuantityMap) {
                json.put("Section ID", key)
                json.put("Seats Quantity", value)
            }
        }
        else {
            json.put("Section ID", section.value!!.sectionID)
            json.put("Section Name", section.value!!.name)
            // The ?: falls back to quantity only when _seats is null.
            json.put("Seats Quantity", seats.value?.size ?: quantity)
        }

        mixpanelRepository.sendEvent("Seats Selected", json)
        viewModelScope.launch {
            try {
                // The body carries every selection at once: the current sectionID, quantity, the
                // seat ids from _seats and, when sectionQuantityMap has entries, one
                // ReservationSection per entry.
                val reservationResponse = ticketRepository.setReservation(reservation = ReservationBody(
                    publicKey = getPublicKey()!!,
                    eventID = this@PurchaseViewModel.purchaseInput.eventID.toInt(),
                    sectionID = _section.value?.sectionID,
                    quantity = quantity,
                    sections = if(this@PurchaseViewModel.sectionQuantityMap.isNotEmpty()) this@PurchaseViewModel.sectionQuantityMap.map{
                        ReservationSection(sectionID = it.key, quantity = it.value)
                    } else null,
                    promoCode = promotion?.code,
                    seatIDs = _seats.value?.map { it.id },
                    isPreSale = this@PurchaseViewModel.purchaseInput.isPreSale,
                ))

                // Set before onResponse runs, so the callback can already read reservation.code,
                // for example to call getTransactionProviders.
                _reservation.value = reservationResponse

                onResponse(ResponseHandler(reservationResponse))

            } catch (e: Exception) {
                e.printStackTrace()
                if (e is retrofit2.HttpException) {
                    val errorBody = e.response()?.errorBody()?.string()
                    onResponse(ResponseHandler(error = runCatching { JSONObject(errorBody).optString("error", e.localizedMessage) }.getOrDefault(e.localizedMessage)))
                } else {
                    onResponse(ResponseHandler(error = e.message))
                }
            }
        }
    }

    /**
     * Reprices the stored reservation for the selected provider and balance choice, and updates
     * the total shown by uiController. The reservation must already exist because its code is
     * forced with !!. The chosen promotion's code takes precedence over the promoCode argument.
     */
    fun getReservation(promoCode: String? = null, onResponse: (ResponseHandler<Reservation>) -> Unit) {
        viewModelScope.launch {
            try {
                val reservationResponse = ticketRepository.getReservation(code = _reservation.value?.code!!, publicKey = getPublicKey()!!, promoCode = this@PurchaseViewModel.promotion?.code ?: promoCode, providerID = _selectedProvider.value?.id, useBalance = this@PurchaseViewModel.useBalance ?: false)

                // When a promo leaves both subtotal and bonus at zero, the provider with
                // identifier bmpay is selected and $0.00 is shown. If the list has no bmpay
                // provider, nothing on screen changes here. Otherwise the total is formatted to
                // two decimals, so a total of 250.5 shows as $250.50.
                if (reservationResponse.promo != null && reservationResponse.bonus == 0f && reservationResponse.subtotal == 0f) {
                    val selectedProvider =_providers.value?.firstOrNull { it.identifier == "bmpay" }
                    selectedProvider?.let {
                        // This changes the object that _providers also holds, so the provider list
                        // shows the zero total too.
                        it.total = 0f
                        // postValue applies on the main thread later, so selectedProvider and
                        // reservation observers may update after onResponse has already run.
                        _selectedProvider.postValue(it)

                        uiController.value = PurchaseUIController(totalText = String.format("$%.2f", 0f))
                    }

                } else uiController.value = PurchaseUIController(totalText = String.format("$%.2f", reservationResponse.total))

                _reservation.postValue(reservationResponse)

                onResponse(ResponseHandler(reservationResponse))
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is retrofit2.HttpException) {
                    val errorBody = e.response()?.errorBody()?.string()
                    onResponse(ResponseHandler(error = runCatching { JSONObject(errorBody).optString("error", e.localizedMessage) }.getOrDefault(e.localizedMessage)))
                } else {
                    onResponse(ResponseHandler(error = e.message))
                }
            }
        }
    }

    /**
     * Releases the reservation and its seats on the server, and clears _reservation only on
     * success. Failures are just printed, and onComplete runs either way. _seats and the
     * reservation code must be non-null, or the !! throws inside the try and no request is sent.
     */
    fun deleteReservation(onComplete: (() -> Unit)?) {
        viewModelScope.launch {
            try {
                ticketRepository.deleteReservation(deleteReservationBody = DeleteReservationBody(
                    publicKey = getPublicKey()!!,
                    code = _reservation.value?.code!!,
                    seatIDs = _seats.value!!.map { it.id.toString() }
                ))

                _reservation.value = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            onComplete?.invoke()
        }
    }

    /**
     * Lists the payment providers for a reservation code. purchase and getReservation later look
     * up bmpay or openpay-3ds in this list, so it has to be loaded before them.
     */
    fun getTransactionProviders(code: String, onResponse: (ResponseHandler<List<TransactionProvider>>) -> Unit) {
        viewModelScope.launch {
            try {
                val providers = ticketRepository.getTransactionProviders(code = code, publicKey = getPublicKey()!!, promoCode = this@PurchaseViewModel.promotion?.code)

                _providers.value = providers
                onResponse(ResponseHandler(providers))
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is retrofit2.HttpException) {
                    val errorBody = e.response()?.errorBody()?.string()
                    onResponse(ResponseHandler(error = runCatching { JSONObject(errorBody).optString("error", e.localizedMessage) }.getOrDefault(e.localizedMessage)))
                } else {
                    onResponse(ResponseHandler(error = e.message))
                }
            }
        }
    }

    fun clearTransactionProviders() {
        _providers.value = null
    }

    fun setTransactionProvider(transactionProvider: TransactionProvider) {
        _selectedProvider.value = transactionProvider
    }

    fun clearSelectedProvider() {
        _selectedProvider.value = null
    }

    /**
     * Copies the list so LiveData receives a new instance. The same seat added twice appears
     * twice.
     */
    fun addSeat(seat: BMSeat) {
        val mutableSeats = _seats.value?.toMutableList()
        mutableSeats?.add(seat)

        _seats.value = mutableSeats
    }

    /**
     * remove drops only the first element equal to seat, compared by equals.
     */
    fun removeSeat(seat: BMSeat) {
        val mutableSeats = _seats.value?.toMutableList()
        mutableSeats?.remove(seat)

        _seats.value = mutableSeats
    }

    /**
     * Caps the quantity at the smaller of the current section's availability and max; with no
     * section the cap is 0. Example: availability 3, max 6 and quantity 3 give min(3, 4) = 3,
     * while a null quantity becomes 1 as long as the cap is at least 1.
     */
    fun addUnnumberedSeat() {
        val maxQuantity = section.value?.let {
            if (it.availability < it.max) it.availability
            else it.max
        } ?: 0

        quantity = kotlin.math.min(maxQuantity, (quantity ?: 0) + 1)
    }

    /**
     * Keeps the quantity at 1 or above: quantity 1 gives max(1, 0) = 1, and null gives max(1, -1)
     * = 1.
     */
    fun removeUnnumberedSeat() {
        quantity = kotlin.math.max(1, (quantity ?: 0) - 1)
    }

    /**
     * Merges partial input. Each null field in cardInfo keeps the value already stored, so the
     * form can send one field at a time. Example: with holder and number stored, an update
     * carrying only cvv leaves all three set. A field cannot be reset to null this way;
     * clearCardInfo resets everything.
     */
    fun updateCardInfo(cardInfo: BMCardInfo) {
        val cardholderName = cardInfo.holder ?: _cardInfo.value?.holder
        val cardNumber = cardInfo.number ?: _cardInfo.value?.number
        val cardExpirationDate = cardInfo.expiration ?: _cardInfo.value?.expiration
        val cardCVV = cardInfo.cvv ?: _cardInfo.value?.cvv

        _cardInfo.value = BMCardInfo(
            holder = cardholderName,
            number = cardNumber,
            expiration = cardExpirationDate,
            cvv = cardCVV,
        )
    }

    fun clearCardInfo() {
        _cardInfo.value = null
    }

    /**
     * Tokenizes the card with each supported processor, saves the tokens for the user and stores
     * the returned cards in the session. It then selects the new card and moves to Confirmation.
     */
    fun saveCard(context: Context, cardInfo: BMCardInfo, onResponse: (ResponseHandler<List<BMCard>>) -> Unit) {
        viewModelScope.launch {
            try {
                val cardTokens = this@PurchaseViewModel.generateCardTokens(context = context, cardInfo = cardInfo)

                val cards = bmDataSource.saveCard(body = SaveCardRequest(publicKey = getPublicKey()!!, tokens = cardTokens))

                this@PurchaseViewModel.sessionRepository.setUserCards(cards)

                // Matches on the last four digits. A null number leaves selectedCard null, because
                // null never equals a String.
                this@PurchaseViewModel.selectedCard = cards.firstOrNull { cardInfo.number?.takeLast(4) == it.cardNumber.takeLast(4) }
                purchaseStep.value = PurchaseStep.Confirmation
                onResponse(ResponseHandler(cards))
            } catch (e: Exception) {
                e.printStackTrace()
                // Openpay errors use their description. HTTP errors read error.message from the
                // JSON body. A parse failure, or any other exception without a message, gets the
                // fixed fallback text; ServiceUnavailableException without a message yields an
                // empty string.
                val errorMessage = when (e) {
                    is OpenpayServiceException -> e.description
                    is ServiceUnavailableException -> e.message ?: ""
                    is retrofit2.HttpException -> {
                        try {
                            val errorBody = e.response()?.errorBody()?.string()
                            JSONObject(errorBody).getJSONObject("error").getString("message")
                        } catch (_: Exception) {
                            "Error al tratar de crear tarjeta"
                        }
                    }
                    else -> e.message ?: "Error al tratar de crear tarjeta"
                }

                onResponse(ResponseHandler(error = errorMessage))
            }
        }
    }

    /**
     * Starts one async tokenization for each session card processor identified as openpay-3ds or
     * openpay-api, and skips every other processor. Each one gets its own Openpay client built
     * from that processor's config. awaitAll returns the tokens in processor order, rethrows the
     * first failure to saveCard, and returns an empty list when no processor matches.
     */
    private suspend fun generateCardTokens(context: Context, cardInfo: BMCardInfo) : List<BMCardToken> {
        val cardTokenDeferred: MutableList<Deferred<BMCardToken>>  = mutableListOf()

        sessionRepository.getUserCardProcessors().forEach { cardProcessor ->
            val cardTokenChild: Deferred<BMCardToken>? = when (cardProcessor.identifier) {
                "openpay-3ds", "openpay-api" -> {
                    // A missing config entry, or one that is not a String, becomes an empty
                    // string.
                    val merchantID = cardProcessor.config?.get("merchantID") as? String ?: ""
                    val publicKey = cardProcessor.config?.get("publicKey") as? String ?: ""

                    val openpay = Openpay(merchantID, publicKey, !this@PurchaseViewModel.isDevelopment)
                    // The device session id is collected before the token request. The Activity
                    // cast throws for any other Context, and that ends the whole tokenization.
                    val deviceSessionId = openpay.deviceCollectorDefaultImpl.setup(context as Activity)

                    // The deferreds are children of viewModelScope, so they are cancelled along
                    // with the ViewModel. Every card field is forced with !!, so an incomplete
                    // cardInfo fails here.
                    this@PurchaseViewModel.viewModelScope.async {
                        val token = openpay.createToken(
                            cardInfo.holder!!,
                            cardInfo.number!!,
                            cardInfo.expirationMonth!!,
                            cardInfo.expirationYear!!,
                            cardInfo.cvv!!
                        )
                        BMCardToken(processorID = cardProcessor.id, processor = cardProcessor, token = token.id, deviceSessionID = deviceSessionId)
                    }
                }
                else -> null
            }

            if (cardTokenChild != null) cardTokenDeferred.add(cardTokenChild)
        }

        return cardTokenDeferred.awaitAll()
    }

    /**
     * Logs "Purchase Intended", builds one PurchaseRequest from the stored reservation, provider,
     * balance choice and extras, adds provider-specific fields, and dispatches it by provider
     * identifier. The public key, reservation and selected provider must be set; the !! checks run
     * before the coroutine and throw to the caller instead of reaching onResponse.
     */
    fun purchase(context: Context, onResponse: (ResponseHandler<PurchaseResponse>) -> Unit) {
        val json = JSONObject()
        json.put("Event ID", this.purchaseInput.eventID)
        json.put("Event Name", this.venue.value?.event?.name)
        json.put("Reservation ID", this.reservation.value?.id)
        json.put("Payment Provider Name", this.selectedProvider.value?.identifier)
        json.put("Payment Provider ID", this.selectedProvider.value?.id)
        mixpanelRepository.sendEvent("Purchase Intended", json)

        val purchaseRequest = PurchaseRequest(
            publicKey = getPublicKey()!!,
            code = reservation.value!!.code,
            providerID = this.selectedProvider.value!!.id.toInt(),
            device = "Android V3 - ${this.teamName}",
            isPreSale = this.purchaseInput.isPreSale,

            promoCode = reservation.value?.promo?.code,
            useBalance = this.useBalance ?: false,

            extras = extras
        )

        // For Openpay, a saved card supplies its stored token for this provider together with the
        // cvv property, which is null when the card has no such token. A newly entered card
        // supplies the form cvv and the token property. The device session id comes from a client
        // built with the selected provider's config.
        if (this.selectedProvider.value?.identifier == "openpay-api" || this.selectedProvider.value?.identifier == "openpay-3ds") {
            if(this.selectedCard != null) {
                purchaseRequest.cvv2 = this.cvv
                purchaseRequest.token = this.selectedCard?.tokens?.firstOrNull { it.processor?.identifier == this.selectedProvider.value?.identifier }?.token
            } else {
                purchaseRequest.cvv2 = this.cardInfo.value?.cvv
                purchaseRequest.token = this.token
            }
            val merchantID = this.selectedProvider.value?.config?.get("merchantID") ?: ""
            val publicKey = this.selectedProvider.value?.config?.get("publicKey") ?: ""
            val openpay = Openpay(merchantID, publicKey, !this.isDevelopment)

            purchaseRequest.deviceSessionID = openpay.deviceCollectorDefaultImpl.setup(context as Activity)
        }

        // Only these four providers get redirect URLs. kredito-api also gets success_url, and the
        // other three share the same pair of pages.
        when (this.selectedProvider.value?.identifier) {
            "kredito-api" -> {
                purchaseRequest.urlOK = "https://tickets.example/purchase/pending"
                purchaseRequest.urlKO = "https://tickets.example/purchase/error?error="
                purchaseRequest.success_url = "https://tickets.example/purchase/success"
            }
            "openpay-3ds" -> {
                purchaseRequest.urlOK = "https://tickets.example/purchase/success"
                purchaseRequest.urlKO = "https://tickets.example/purchase/error"
            }
            "paypal-plus" -> {
                purchaseRequest.urlOK = "https://tickets.example/purchase/success"
                purchaseRequest.urlKO = "https://tickets.example/purchase/error"
            }
            "paypal-api" -> {
                purchaseRequest.urlOK = "https://tickets.example/purchase/success"
                purchaseRequest.urlKO = "https://tickets.example/purchase/error"
            }

        }

        // A free order that has a promo is sent through bmpay, whatever provider was picked, as
        // long as the list has one; example: subtotal 0 with a promo changes providerID to bmpay's
        // id. This runs after the Openpay fields were filled in, so they stay in the request.
        if ((this.reservation.value?.subtotal ?: 0f) <= 0 && this.reservation.value?.promo != null) {
            this.providers.value?.firstOrNull { it.identifier == "bmpay" }?.let { bmpayProvider ->
                purchaseRequest.providerID = bmpayProvider.id.toInt()
                _selectedProvider.value = bmpayProvider
            }
        }
        viewModelScope.launch {
            try {
                var purchaseResponse: PurchaseResponse? = null
                // Reads the identifier inside the coroutine, so the bmpay switch above is taken
                // into account.
                when (this@PurchaseViewModel.selectedProvider.value?.identifier) {
                    "bmpay" -> purchaseResponse = ticketRepository.purchaseBMPay(purchaseRequest)
                    "openpay-api" -> purchaseResponse = ticketRepository.purchaseOpenPay(purchaseRequest)
                    "openpay-3ds" -> purchaseResponse = ticketRepository.purchaseOpenPay3ds(purchaseRequest)
                    "openpay-spei" -> purchaseResponse = ticketRepository.purchaseOpenPaySpei(purchaseRequest)
                    "conekta-oxxo-pay" -> purchaseResponse = ticketRepository. purchaseOxxoPay(purchaseRequest)

                    "kredito-api" -> purchaseResponse = ticketRepository.purchaseKredito(purchaseRequest)
                    "paypal-api", "paypal-plus" -> purchaseResponse = ticketRepository.purchasePayPal(purchaseRequest)
                }

                if(purchaseResponse != null) onResponse(ResponseHandler(purchaseResponse))
            } catch (e: Exception) {

                e.printStackTrace()
                // Each recognised exception type returns early, so only one error callback is
                // made.
                if (e is OpenpayServiceException) {
                    onResponse(ResponseHandler(error = e.description))
                    return@launch
                }

                if (e is ServiceUnavailableException) {
                    onResponse(ResponseHandler(error = e.message))
                    return@launch
                }

                // An unreadable body becomes an empty JSONObject, which leaves providerErrorCode
                // at 0 and falls back to the exception's message.
                if (e is retrofit2.HttpException) {
                    val errorBody = e.response()?.errorBody()?.string() ?: ""
                    val errorJSONObject = runCatching { JSONObject(errorBody) }.getOrDefault(JSONObject())
                    val errorMessage = errorJSONObject.optString("error", e.localizedMessage)
                    val errorProviderCode = errorJSONObject.optInt("providerErrorCode", 0)

                    // The provider asks for 3D Secure: retry through openpay-3ds
                    if (errorProviderCode == 3005) {
                        // Switches to openpay-3ds and resends the same request with that
                        // provider's id, a new device session and the success and error URLs. If
                        // providers has no openpay-3ds entry, nothing is resent.
                        this@PurchaseViewModel.providers.value?.firstOrNull { it.identifier == "openpay-3ds" }?.let { openpayThreeDsProvider ->
                            this@PurchaseViewModel.setTransactionProvider(openpayThreeDsProvider)

                            val merchantID = openpayThreeDsProvider.config.get("merchantID") ?: ""
                            val publicKey = openpayThreeDsProvider.config.get("publicKey") ?: ""
                            val openpay = Openpay(merchantID, publicKey, !this@PurchaseViewModel.isDevelopment)

                            purchaseRequest.providerID = openpayThreeDsProvider.id.toInt()
                            purchaseRequest.deviceSessionID = openpay.deviceCollectorDefaultImpl.setup(context as Activity)
                            purchaseRequest.urlOK = "https://tickets.example/purchase/success"
                            purchaseRequest.urlKO = "https://tickets.example/purchase/error"

                            if (this@PurchaseViewModel.selectedCard == null) {
                                try {
                                    // A newly entered card is tokenized again with this provider's
                                    // keys. Incomplete cardInfo throws on !! and is reported
                                    // through the inner catch.
                                    val token = openpay.createToken(cardInfo.value?.holder!!, cardInfo.value?.number!!, cardInfo.value?.expirationMonth!!, cardInfo.value?.expirationYear!!, cardInfo.value?.cvv!!)
                                    purchaseRequest.token = token.id

                                    val purchaseResponse = ticketRepository.purchaseOpenPay3ds(purchaseRequest)

                                    onResponse(ResponseHandler(purchaseResponse))
                                } catch (e: Exception) {
                                    if (e is OpenpayServiceException) onResponse(ResponseHandler(error = e.description))
                                    else if (e is ServiceUnavailableException) onResponse(ResponseHandler(error = e.message))
                                    else onResponse(ResponseHandler(error = (e as? retrofit2.HttpException)?.let { runCatching { JSONObject(it.response()?.errorBody()?.string() ?: "").optString("error", e.localizedMessage) }.getOrNull() } ?: e.localizedMessage))
                                }
                            } else {
                                try {
                                    // A saved card reuses the token it stores for openpay-3ds, or
                                    // null if it has none.
                                    purchaseRequest.token = this@PurchaseViewModel.selectedCard!!.tokens.firstOrNull { it.processor?.identifier == openpayThreeDsProvider.identifier }?.token
                                    val purchaseResponse = ticketRepository.purchaseOpenPay3ds(purchaseRequest)

                                    onResponse(ResponseHandler(purchaseResponse))
                                } catch (e: Exception) {
                                    onResponse(ResponseHandler(error = (e as? retrofit2.HttpException)?.let { runCatching { JSONObject(it.response()?.errorBody()?.string() ?: "").optString("error", e.localizedMessage) }.getOrNull() } ?: e.localizedMessage))
                                }
                            }
                        }

                        return@launch
                    }

                    onResponse(ResponseHandler(error = errorMessage))
                    return@launch
                }

                onResponse(ResponseHandler(error = e.localizedMessage))
            }
        }
    }

    /**
     * Completes a PayPal payment after the user approves it, passing the operation, payment and
     * payer ids to the repository. Errors report only the localized message and do not read the
     * body.
     */
    fun executePayPalPlus(operationID: Int, paymentID: String, payerID: String, onResponse: (ResponseHandler<PurchaseResponse>) -> Unit) {
        viewModelScope.launch {
            try {
                val purchaseResponse = ticketRepository.executePayPalPurchase(operationID = operationID, paymentId = paymentID, payerID = payerID)

                onResponse(ResponseHandler(purchaseResponse))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(error = e.localizedMessage))
            }
        }
    }

    /**
     * Fetches the order for a code, stores it in kreditoOrder and reports it. The user public key
     * is required, and a missing key surfaces as an error response.
     */
    fun getKreditoOrder(code: String, onResponse: (ResponseHandler<KreditoOrder>) -> Unit) {
        viewModelScope.launch {
            try {
                val kreditoOrderResponse = ticketRepository.getKreditoOrder(publicKey = getPublicKey()!!, code = code)

                _kreditoOrder.value = kreditoOrderResponse
                onResponse(ResponseHandler(kreditoOrderResponse))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(error = e.localizedMessage))
            }
        }
    }
}
