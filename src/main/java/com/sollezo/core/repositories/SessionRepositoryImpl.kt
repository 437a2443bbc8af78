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
    override val user: LiveData<BMUser> =
        liveData {
            emitSource(sollezoCoreDatabase.bmUserDao().getUserLiveData())
        }

    private val _balances = MediatorLiveData<List<BMTeamBalance>>()
    override val balances: LiveData<List<BMTeamBalance>>
        get() = _balances

    private val _purchases: MutableLiveData<List<UserPurchase>> = MutableLiveData()
    override val purchases: MutableLiveData<List<UserPurchase>>
        get() = _purchases

    private val _cards = MediatorLiveData<List<BMCard>>()
    override val cards: LiveData<List<BMCard>>
        get() = _cards

    private val _sessionStateListeners = mutableListOf<SollezoSessionStateListener>()

    init {
        _purchases.value = if (memoryService.bmUser != null) memoryService.userOrders else emptyList()
    }

    override fun addSessionStateListener(listener: SollezoSessionStateListener) {
        _sessionStateListeners.add(listener)
    }

    override fun removeSessionStateListener(listener: SollezoSessionStateListener) {
        _sessionStateListeners.remove(listener)
    }

    private suspend fun setUser(bmUser: BMUser) {
        memoryService.bmUser = bmUser
        sollezoCoreDatabase.bmUserDao().insert(bmUser)
    }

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
            setUser(bmUser)
            mixpanelRepository.mixpanel.apply {
                alias(bmUser.getId().toString(), distinctId)
                people.identify(distinctId)
                people["BM ID"] = bmUser.getId()
                bmUser.getName()?.let { people["\$name"] = it }
                bmUser.getEmail()?.let { people["\$email"] = it }
                bmUser.getPhone()?.let { people["\$phone"] = it }
                bmUser.getAccountType()?.let { people["Account Type"] = it }
                mixpanelRepository.sendEvent(
                    "Login Completed",
                    JSONObject().apply {
                        put("Source", bmUser.getAccountType() ?: "Desconocido")
                        put("New User", bmUser.isNew())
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
                sollezoCoreDataSource.updateUser(UpdateUserRequest(user.value!!.getPublicKey()!!, name, email))
            setUser(bmUser)
        }
    }

    override suspend fun getUserPurchases(): List<UserPurchase> =
        withContext(Dispatchers.IO) {
            var orders =
                sollezoTicketDataSource.getUserPurchases(user.value!!.getPublicKey()!!)
            if (teamID != null) {
                orders = orders.filter { teamID == it.event.teamID }
            }
            memoryService.userOrders = orders
            _purchases.postValue(orders)
            orders
        }

    override suspend fun getUserBalances(): List<BMTeamBalance> =
        withContext(Dispatchers.IO) {
            val balances =
                sollezoCoreDataSource.getUserBalances(user.value!!.getPublicKey()!!, teamID)
            _balances.postValue(balances)
            balances
        }

    override suspend fun getUserStoreOrders(): List<StoreOrder> =
        withContext(Dispatchers.IO) {
            val response = storeOrdersDataSource.getUserStoreOrders("Bearer ${user.value!!.getPublicKey()!!}")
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
            sollezoTicketDataSource.linkPurchase(
                LinkPurchaseRequest(
                    user.value!!.getPublicKey()!!,
                    barcode,
                    purchaseCode,
                ),
            )
            var orders =
                sollezoTicketDataSource.getUserPurchases(user.value!!.getPublicKey()!!)
            if (teamID != null) {
                orders = orders.filter { teamID == it.event.teamID }
            }
            memoryService.userOrders = orders
            _purchases.postValue(orders)
            true
        }
    }

    override suspend fun signOut() {
        withContext(Dispatchers.Default) {
            sollezoCoreDatabase.bmUserDao().clear()
            memoryService.bmUser = null
            memoryService.userOrders = emptyList()
            _purchases.postValue(emptyList())
            LoginManager.getInstance().logOut()
        }
    }

    override suspend fun getUserCards(): List<BMCard> =
        withContext(Dispatchers.IO) {
            val cards = sollezoCoreDataSource.getUserCards(user.value!!.getPublicKey()!!)
            _cards.postValue(cards)
            cards
        }

    override suspend fun saveCard(tokens: List<BMCardToken>): List<BMCard> =
        withContext(Dispatchers.IO) {
            val cards = sollezoCoreDataSource.saveCard(SaveCardRequest(user.value!!.getPublicKey()!!, tokens))
            _cards.postValue(cards)
            cards
        }

    override suspend fun deleteCard(card: BMCard): List<BMCard> =
        withContext(Dispatchers.IO) {
            val cards =
                sollezoCoreDataSource.deleteCard(DeleteCardRequest(user.value!!.getPublicKey()!!, card.getId()))
            _cards.postValue(cards)
            cards
        }

    override suspend fun getUserCardProcessors(): List<BMCardProcessor> =
        withContext(Dispatchers.IO) {
            sollezoCoreDataSource.getUserCardProcessors()
        }

    companion object {
        private val TAG: String = SessionRepositoryImpl::class.java.simpleName
    }
}
