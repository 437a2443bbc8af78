/*
 * Exposes the session repository's user, cards, balances and purchases as LiveData and runs each
 * account action as a coroutine in viewModelScope, so the work is cancelled when the ViewModel is
 * cleared. Each action except signOut calls one suspend repository function and reports back
 * through a callback. signIn and updateUser use a success/error pair, while the fetch, card and
 * link methods wrap either the result or an error message in a ResponseHandler. Exceptions are
 * printed and turned into message strings, so callers never receive them as thrown errors.
 */
package com.sollezo.core.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.BMCard
import com.sollezo.core.models.BMCardToken
import com.sollezo.core.models.BMTeamBalance
import com.sollezo.core.models.ResponseHandler
import com.sollezo.core.models.StoreOrder
import com.sollezo.core.models.UserPurchase
import com.sollezo.core.repositories.SessionRepository
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

class AccountViewModel constructor(private val sessionRepository: SessionRepository): ViewModel() {

    /**
     * These are obtained once at construction, so observers see whatever the repository later
     * publishes into these LiveData objects.
     */
    val user: LiveData<BMUser> = sessionRepository.getUser()
    val cards: LiveData<List<BMCard>> = sessionRepository.getCards()
    val balances: LiveData<List<BMTeamBalance>> = sessionRepository.getBalances()
    val purchases: LiveData<List<UserPurchase>> = sessionRepository.getPurchases()

    /**
     * This reads the LiveData value synchronously, so it returns null until a user has been
     * published, or when that user has no publicKey.
     */
    fun getPublicKey(): String? {
        return sessionRepository.getUser().value?.publicKey
    }

    fun signIn(accessToken: String, sessionType: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            try {
                sessionRepository.signIn(accessToken, sessionType)
                onSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                // A message-less exception reaches onError as an empty string, not null.
                onError(e.localizedMessage ?: "")
            }
        }
    }

    /**
     * There is no callback here, so the caller gets no report of completion or failure.
     */
    fun signOut() {
        viewModelScope.launch {
            sessionRepository.signOut()
        }
    }

    /**
     * Both fields default to null and are passed through unchanged, so what a null means is left
     * to the repository.
     */
    fun updateUser(name: String? = null, email: String? = null, onSuccess:() -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            try {
                sessionRepository.updateUser(name, email)
                onSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                onError(e.localizedMessage ?: "")
            }
        }
    }

    /**
     * This pattern is shared by the methods down to saveCard: success wraps the result alone, and
     * failure wraps null plus the localized message, or an empty string when there is none.
     */
    fun getUserPurchases(onResponse: (ResponseHandler<List<UserPurchase>>) -> Unit) {
        viewModelScope.launch {
            try {
                val result = sessionRepository.getUserPurchases()
                onResponse(ResponseHandler(result))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(null, e.localizedMessage ?: ""))
            }
        }
    }

    fun getUserBalances(onResponse: (ResponseHandler<List<BMTeamBalance>>) -> Unit) {
        viewModelScope.launch {
            try {
                val result = sessionRepository.getUserBalances()
                onResponse(ResponseHandler(result))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(null, e.localizedMessage ?: ""))
            }
        }
    }

    fun getUserStoreOrders(onResponse: (ResponseHandler<List<StoreOrder>>) -> Unit) {
        viewModelScope.launch {
            try {
                val result = sessionRepository.getUserStoreOrders()
                onResponse(ResponseHandler(result))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(null, e.localizedMessage ?: ""))
            }
        }
    }

    fun getUserCards(onResponse: (ResponseHandler<List<BMCard>>) -> Unit) {
        viewModelScope.launch {
            try {
                val result = sessionRepository.getUserCards()
                onResponse(ResponseHandler(result))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(null, e.localizedMessage ?: ""))
            }
        }
    }

    /**
     * The repository answers with a list of cards rather than a flag, and it is handed to the
     * caller unchanged.
     */
    fun deleteCard(card: BMCard, onResponse: (ResponseHandler<List<BMCard>>) -> Unit) {
        viewModelScope.launch {
            try {
                val result = sessionRepository.deleteCard(card)
                onResponse(ResponseHandler(result))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(null, e.localizedMessage ?: ""))
            }
        }
    }

    fun saveCard(tokens: List<BMCardToken>, onResponse: (ResponseHandler<List<BMCard>>) -> Unit) {
        viewModelScope.launch {
            try {
                val result = sessionRepository.saveCard(tokens)
                onResponse(ResponseHandler(result))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(null, e.localizedMessage ?: ""))
            }
        }
    }


    /**
     * Unlike the other methods, an HTTP failure here is decoded from the server's JSON error body
     * instead of using the exception text.
     */
    fun linkPurchase(purchaseCode: String, barcode: String, onResponse: (ResponseHandler<Boolean>) -> Unit) {
        viewModelScope.launch {
            try {
                val result = sessionRepository.linkPurchase(purchaseCode, barcode)
                onResponse(ResponseHandler(result))
            } catch (e: Exception) {
                e.printStackTrace()
                if (e is HttpException) {
                    // When there is no response or body, the empty string makes the JSONObject
                    // constructor throw, so parsing falls through to an empty object.
                    val errorBody = e.response()?.errorBody()?.string() ?: ""
                    // A missing or non-JSON body falls back to "Unknown error"
                    val json = try { JSONObject(errorBody) } catch (e: Exception) { JSONObject() }
                    // The "error" key wins over "message": for the body {"message":"Already
                    // linked"}, errorMessage is null and the caller receives "Already linked".
                    val errorMessage = try { json.getString("error") } catch (e: Exception) { null }
                    val message = try { json.getString("message") } catch (e: Exception) { null }
                    onResponse(ResponseHandler(null, errorMessage ?: message ?: "Unknown error"))
                } else {
                    // Non-HTTP failures use message rather than localizedMessage and fall back to
                    // "Unknown error", not the empty string the other methods send.
                    onResponse(ResponseHandler(null, e.message ?: "Unknown error"))
                }
            }
        }
    }

}
