/*
 * Contract for the user's session: sign-in and sign-out, profile updates, saved cards, purchases,
 * store orders and team balances. Suspend methods fetch or change data, while the LiveData getters
 * let callers observe the user, cards, purchases and balances. Listeners can be added and removed
 * for session state changes.
 */
package com.sollezo.core.repositories

import androidx.lifecycle.LiveData

import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.BMCard
import com.sollezo.core.models.BMCardProcessor
import com.sollezo.core.models.BMCardToken
import com.sollezo.core.models.BMTeamBalance
import com.sollezo.core.models.SollezoSessionStateListener
import com.sollezo.core.models.StoreOrder
import com.sollezo.core.models.UserPurchase

interface SessionRepository {
    suspend fun getUserCardProcessors(): List<BMCardProcessor>
    fun getPurchases(): LiveData<List<UserPurchase>>
    fun getCards(): LiveData<List<BMCard>>
    /**
     * Both card mutations return a card list rather than a single card.
     */
    suspend fun saveCard(tokens: List<BMCardToken>): List<BMCard>
    suspend fun deleteCard(card: BMCard): List<BMCard>
    suspend fun signIn(accessToken: String, sessionType: String)
    suspend fun getUserCards(): List<BMCard>
    suspend fun getUserPurchases(): List<UserPurchase>
    suspend fun getUserStoreOrders(): List<StoreOrder>
    suspend fun linkPurchase(purchaseCode: String, barcode: String): Boolean
    fun setUserCards(cards: List<BMCard>)
    suspend fun getUserBalances(): List<BMTeamBalance>
    /**
     * Both parameters default to null, so a caller may pass just one of them.
     */
    suspend fun updateUser(name: String? = null, email: String? = null)
    fun getUser(): LiveData<BMUser>
    fun getBalances(): LiveData<List<BMTeamBalance>>
    fun addSessionStateListener(listener: SollezoSessionStateListener)
    fun removeSessionStateListener(listener: SollezoSessionStateListener)
    suspend fun signOut()
}
