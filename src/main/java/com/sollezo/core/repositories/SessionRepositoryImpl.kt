/*
 * Holds the signed-in user's session: it signs in and out through the core data source, stores the
 * user in memory and in the local database, and fetches the user's purchases, balances, store
 * orders and saved cards. Remote calls run on the IO dispatcher and publish their results to
 * LiveData with postValue, so main-thread observers receive them. The calls that use publicKey
 * need a user with a key to be stored first, normally by signIn. Registered listeners hear of
 * sign-in on the main thread, and of sign-out only after all session state has been cleared.
 */
package com.sollezo.core.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import com.sollezo.core.datasources.SollezoCoreDataSource
import com.sollezo.core.datasources.SollezoCoreTicketDataSource
import com.sollezo.core.datasources.DeleteCardRequest
import com.sollezo.core.datasources.LinkPurchaseRequest
import com.sollezo.core.datasources.SaveCardRequest
import com.sollezo.core.datasources.SignInRequest
import com.sollezo.core.datasources.StoreOrdersDataSource
import com.sollezo.core.datasources.UpdateUserRequest
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.BMCard
import com.sollezo.core.models.BMCardProcessor
import com.sollezo.core.models.BMCardToken
import com.sollezo.core.models.BMTeamBalance
import com.sollezo.core.models.SollezoSessionStateListener
import com.sollezo.core.models.StoreOrder
import com.sollezo.core.models.UserPurchase
import com.sollezo.core.services.SollezoMemoryService
import com.facebook.login.LoginManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SessionRepositoryImpl(
    private val mixpanelRepository: MixpanelRepository,
    private val sollezoCoreDataSource: SollezoCoreDataSource,
    private val storeOrdersDataSource: StoreOrdersDataSource,
    private val sollezoTicketDataSource: SollezoCoreTicketDataSource,
    private val sollezoCoreDatabase: SollezoCoreDatabase,
    private val memoryService: SollezoMemoryService,
    private val teamID: Int?,
    private val storeId: String,
) : SessionRepository {
    /**
     * Mirrors the DAO's live user, so any insert or clear in the database updates this value
     * without extra code here.
     */
    private val user: LiveData<BMUser> =
        liveData {
            emitSource(sollezoCoreDatabase.bmUserDao().userLiveData)
        }

    /**
     * No sources are ever added, so this behaves like a plain mutable holder that getUserBalances
     * fills and signOut empties.
     */
    private val _balances = MediatorLiveData<List<BMTeamBalance>>()
    override fun getBalances(): LiveData<List<BMTeamBalance>> = _balances

    private val _purchases: MutableLiveData<List<UserPurchase>> = MutableLiveData()
    override fun getPurchases(): MutableLiveData<List<UserPurchase>> = _purchases

    /**
     * Written in two ways: setUserCards sets it directly, and the card calls post the server's
     * returned list.
     */
    private val _cards = MediatorLiveData<List<BMCard>>()
    override fun getCards(): LiveData<List<BMCard>> = _cards

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice and needs two
     * removals.
     */
    private val _sessionStateListeners = mutableListOf<SollezoSessionStateListener>()

    override fun getUser() = user

    init {
        // Restores cached orders only when memory still holds a user, so observers start with an
        // empty list after a sign-out.
        _purchases.value = if (memoryService.bmUser != null) memoryService.userOrders else emptyList()
        // The calls below read user.value, which a liveData only keeps while it is observed
        user.observeForever { }
    }

    override fun addSessionStateListener(listener: SollezoSessionStateListener) {
        _sessionStateListeners.add(listener)
    }

    override fun removeSessionStateListener(listener: SollezoSessionStateListener) {
        _sessionStateListeners.remove(listener)
    }

    // The user's key, from the stored user while the database's user has not arrived yet
    private suspend fun publicKey() = (user.value ?: sollezoCoreDatabase.bmUserDao().getUser())!!.publicKey!!

    /**
     * Memory is written first, then the database; the insert is what pushes the new user to the
     * user LiveData.
     */
    private suspend fun setUser(bmUser: BMUser) {
        memoryService.bmUser = bmUser
        sollezoCoreDatabase.bmUserDao().insert(bmUser)
    }

    /**
     * Uses setValue, so it must be called on the main thread, unlike the postValue calls
     * elsewhere.
     */
    override fun setUserCards(cards: List<BMCard>) {
        _cards.value = cards
    }

    override suspend fun signIn(
        accessToken: String,
        sessionType: String,
    ) {
        withContext(Dispatchers.IO) {
            // Firebase sessions also send the token in the third field
            val bmUser =
                sollezoCoreDataSource.signIn(SignInRequest(accessToken, sessionType, if (sessionType == "FIREBASE") accessToken else null))
            // The user is stored before listeners run, so a listener that reads getUser or
            // publicKey finds the new user.
            setUser(bmUser)
            withContext(Dispatchers.Main) { _sessionStateListeners.forEach { it.onUserSignedIn(bmUser) } }
            mixpanelRepository.getMixpanel().apply {
                // Links the server's user id to the current anonymous distinct id before the
                // profile properties are set on it.
                alias(bmUser.id.toString(), distinctId)
                people.identify(distinctId)
                people["BM ID"] = bmUser.id
                // The backslash keeps Kotlin from treating $name as a template, so the property
                // key is the literal "$name", and likewise for $email and $phone.
                bmUser.name?.let { people["\$name"] = it }
                bmUser.email?.let { people["\$email"] = it }
                bmUser.phone?.let { people["\$phone"] = it }
                bmUser.accountType?.let { people["Account Type"] = it }
                mixpanelRepository.sendEvent(
                    "Login Completed",
                    JSONObject().apply {
                        // Uses "Desconocido" as the source when the account type is null.
                        put("Source", bmUser.accountType ?: "Desconocido")
                        put("New User", bmUser.isNew)
                    },
                )
            }
        }
    }

    override suspend fun updateUser(
        name: String?,
        email: String?,
    ) {
        withContext(Dispatchers.IO) {
            val bmUser =
                sollezoCoreDataSource.updateUser(UpdateUserRequest(publicKey(), name, email))
            setUser(bmUser)
        }
    }

    override suspend fun getUserPurchases(): List<UserPurchase> =
        withContext(Dispatchers.IO) {
            var orders =
                sollezoTicketDataSource.getUserPurchases(publicKey())
            // With teamID 7, only purchases whose event.teamID is 7 are kept; a null teamID keeps
            // them all.
            if (teamID != null) {
                orders = orders.filter { teamID == it.event.teamID }
            }
            memoryService.userOrders = orders
            // Uses postValue because this runs on an IO thread.
            _purchases.postValue(orders)
            orders
        }

    override suspend fun getUserBalances(): List<BMTeamBalance> =
        withContext(Dispatchers.IO) {
            val balances =
                sollezoCoreDataSource.getUserBalances(publicKey(), teamID)
            _balances.postValue(balances)
            balances
        }

    override suspend fun getUserStoreOrders(): List<StoreOrder> =
        withContext(Dispatchers.IO) {
            // Sends the public key as a bearer token instead of in a request body.
            val response = storeOrdersDataSource.getUserStoreOrders("Bearer ${publicKey()}")
            // An empty storeId returns orders from every store; otherwise only orders whose
            // store.id equals storeId are kept.
            return@withContext if (storeId.isNotEmpty()) {
                response.orders.filter { it.store.id == storeId }
            } else {
                response.orders
            }
        }

    override suspend fun linkPurchase(
        purchaseCode: String,
        barcode: String,
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // The link call's return value is not read. When the call returns without throwing,
            // purchases are refetched and filtered exactly as in getUserPurchases, and true is
            // returned.
            sollezoTicketDataSource.linkPurchase(
                LinkPurchaseRequest(
                    publicKey(),
                    barcode,
                    purchaseCode,
                ),
            )
            var orders =
                sollezoTicketDataSource.getUserPurchases(publicKey())
            if (teamID != null) {
                orders = orders.filter { teamID == it.event.teamID }
            }
            memoryService.userOrders = orders
            _purchases.postValue(orders)
            true
        }
    }

    override suspend fun signOut() {
        // Clears the database user, the memory cache and all three LiveData lists, then logs out
        // of the Facebook LoginManager.
        withContext(Dispatchers.Default) {
            sollezoCoreDatabase.bmUserDao().clear()
            memoryService.bmUser = null
            memoryService.userOrders = emptyList()
            _purchases.postValue(emptyList())
            _cards.postValue(emptyList())
            _balances.postValue(emptyList())
            LoginManager.getInstance().logOut()
        }
        // Runs on the caller's dispatcher after the withContext block has finished, so listeners
        // only see the cleared state.
        _sessionStateListeners.forEach { it.onUserSignedOut() }
    }

    override suspend fun getUserCards(): List<BMCard> =
        withContext(Dispatchers.IO) {
            val cards = sollezoCoreDataSource.getUserCards(publicKey())
            _cards.postValue(cards)
            cards
        }

    override suspend fun saveCard(tokens: List<BMCardToken>): List<BMCard> =
        withContext(Dispatchers.IO) {
            val cards = sollezoCoreDataSource.saveCard(SaveCardRequest(publicKey(), tokens))
            _cards.postValue(cards)
            cards
        }

    override suspend fun deleteCard(card: BMCard): List<BMCard> =
        withContext(Dispatchers.IO) {
            val cards =
                sollezoCoreDataSource.deleteCard(DeleteCardRequest(publicKey(), card.id))
            _cards.postValue(cards)
            cards
        }

    override suspend fun getUserCardProcessors(): List<BMCardProcessor> =
        withContext(Dispatchers.IO) {
            // Needs no public key, so it works before sign-in.
            sollezoCoreDataSource.getUserCardProcessors()
        }

    companion object {
        private val TAG: String = SessionRepositoryImpl::class.java.simpleName
    }
}
