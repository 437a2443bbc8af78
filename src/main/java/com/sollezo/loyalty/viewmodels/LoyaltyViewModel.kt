/*
 * Fronts LoyaltyRepository for the loyalty screens and keeps track of which loyalty screen is
 * shown. Member and transaction data are exposed as the repository's own LiveData, so fetch
 * methods such as getLoyaltyMember and getLoyaltyTransactions pass no data back to their callers.
 * Every other method starts a coroutine in viewModelScope, calls one repository suspend function,
 * and reports through an optional or required callback: a ResponseHandler with the result on
 * success, or null data plus the exception's localized message on failure. Coroutines are
 * cancelled when the ViewModel is cleared.
 */
package com.sollezo.loyalty.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.ResponseHandler
import com.sollezo.loyalty.datasources.UpdateMemberRequestInput
import com.sollezo.loyalty.db.entity.LoyaltyMember
import com.sollezo.loyalty.db.entity.LoyaltyTransaction
import com.sollezo.loyalty.models.LoyaltyEvent
import com.sollezo.loyalty.models.LoyaltyLogResponse
import com.sollezo.loyalty.models.LoyaltyMemberType
import com.sollezo.loyalty.models.LoyaltyPrize
import com.sollezo.loyalty.models.LoyaltyRule
import com.sollezo.loyalty.models.LoyaltyScreenManager
import com.sollezo.loyalty.models.LoyaltyTriviaAnswerResponse
import com.sollezo.loyalty.models.LoyaltyTriviaQuestion
import com.sollezo.loyalty.repositories.LoyaltyRepository

import kotlinx.coroutines.launch

class LoyaltyViewModel(private val loyaltyRepository: LoyaltyRepository): ViewModel() {

    /**
     * These are the repository's LiveData objects themselves, not copies, so observers see
     * whatever the repository posts to them.
     */
    val loyaltyMember: LiveData<LoyaltyMember> = loyaltyRepository.loyaltyMember
    val loyaltyTransactions: LiveData<List<LoyaltyTransaction>> = loyaltyRepository.loyaltyTransactions

    /**
     * Backing field written only by setLoyaltyScreen; it holds no value until that is first
     * called.
     */
    private val _loyaltyScreenManager = MutableLiveData<LoyaltyScreenManager>()

    val loyaltyScreenManager: LiveData<LoyaltyScreenManager>
        get() = _loyaltyScreenManager

    fun setLoyaltyScreen(screenManager: LoyaltyScreenManager) {
        // The equality check skips setting a screen manager equal to the current one, so observers
        // are not notified again for the same screen. setValue must run on the main thread.
        if (_loyaltyScreenManager.value != screenManager) _loyaltyScreenManager.value = screenManager
    }
    /**
     * With a null callback the event is logged fire-and-forget, and failures only print a stack
     * trace.
     */
    fun logLoyaltyEvent(event: LoyaltyEvent, onResponse: ((ResponseHandler<LoyaltyLogResponse?>) -> Unit)? = null) {
        viewModelScope.launch {
            try {
                val response = loyaltyRepository.logLoyaltyEvent(event)

                onResponse?.invoke(ResponseHandler(response))
            } catch (e: Exception) {
                e.printStackTrace()

                onResponse?.invoke(ResponseHandler(null, e.localizedMessage))
            }
        }
    }

    /**
     * The lookup keys are passed to the repository unchanged, nulls included. On success the
     * callback gets ResponseHandler(Unit), which only signals that the call completed.
     */
    fun getLoyaltyMember(code: String? = null, email: String? = null, id: Int? = null, userId: Int? = null, onResponse: ((ResponseHandler<Unit?>) -> Unit)? = null) {
        viewModelScope.launch { 
            try {
                loyaltyRepository.getMember(code, email, id, userId)
                onResponse?.invoke(ResponseHandler(Unit))
            }
            catch (e: Exception) {
                e.printStackTrace()

                onResponse?.invoke(ResponseHandler(null, e.localizedMessage))
            }
        }
    }

    /**
     * On failure the callback gets null data even though the declared type is a non-null list.
     */
    fun getLoyaltyMemberTypes(onResponse: ((ResponseHandler<List<LoyaltyMemberType>>) -> Unit)? = null) {
        viewModelScope.launch {
            try {
                val memberTypes = loyaltyRepository.getLoyaltyMemberTypes()
                onResponse?.invoke(ResponseHandler(memberTypes))
            }catch (e: Exception) {
                e.printStackTrace()

                onResponse?.invoke(ResponseHandler(null, e.localizedMessage))
            }
        }
    }

    /**
     * Success is reported with a no-argument ResponseHandler, unlike getLoyaltyMember, which
     * passes Unit.
     */
    fun createLoyaltyMember(name: String, memberTypeId: String, bmUser: BMUser? = null, onResponse: ((ResponseHandler<Unit?>) -> Unit)? = null) {
        viewModelScope.launch {
            try {
                loyaltyRepository.createLoyaltyMember(name, memberTypeId, bmUser)
                onResponse?.invoke(ResponseHandler())
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse?.invoke(ResponseHandler(null, e.localizedMessage))
            }
        }
    }

    /**
     * The request input is handed to the repository as is, and success is reported the same way as
     * createLoyaltyMember.
     */
    fun updateLoyaltyMember(input: UpdateMemberRequestInput, onResponse: ((ResponseHandler<Unit?>) -> Unit)? = null) {
        viewModelScope.launch {
            try {
                loyaltyRepository.updateLoyaltyMember(input)
                onResponse?.invoke(ResponseHandler())
            } catch (e: Exception) {
                e.printStackTrace()

                onResponse?.invoke(ResponseHandler(null, e.localizedMessage))
            }
        }
    }

    /**
     * There is no callback, so failures are visible only in the log. memberId is parsed inside the
     * try, so a value such as "12a" throws NumberFormatException, which is caught and printed, and
     * the repository is never called.
     */
    fun getLoyaltyTransactions(memberId: String) {
        viewModelScope.launch { 
            try {
                loyaltyRepository.getTransactions(memberId.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Takes no arguments; the prize list from the repository is passed to the callback as is.
     */
    fun getPrizes(onResponse: ((ResponseHandler<List<LoyaltyPrize>>) -> Unit)? = null) {
        viewModelScope.launch {
            try {
                val prizes = loyaltyRepository.getPrizes()

                onResponse?.invoke(ResponseHandler(prizes))
            } catch (e: Exception) {
                e.printStackTrace()

                onResponse?.invoke(ResponseHandler(null, e.localizedMessage))
            }
        }
    }

    /**
     * memberTypeId is parsed with toInt inside the try. "3" requests rules for type 3, while "" or
     * "x" makes the callback receive null data and the parse error message.
     */
    fun getRules(memberTypeId: String, onResponse: ((ResponseHandler<List<LoyaltyRule>>) -> Unit)? = null) {
        viewModelScope.launch { 
            try {
                val rules = loyaltyRepository.getRules(memberTypeId.toInt())
                onResponse?.invoke(ResponseHandler(rules))
            } catch (e: Exception) {
                e.printStackTrace()

                onResponse?.invoke(ResponseHandler(null, e.localizedMessage))
            }
        }
    }

    /**
     * Unlike the methods above, the callback here is required, so a result or an error is always
     * delivered unless the coroutine is cancelled.
     */
    fun getTriviaQuestion(onResponse: (ResponseHandler<LoyaltyTriviaQuestion?>) -> Unit) {
        viewModelScope.launch { 
            try {
                val question = loyaltyRepository.getTriviaQuestion()
                onResponse.invoke(ResponseHandler(question))
            } catch (e: Exception) {
                e.printStackTrace()
                onResponse.invoke(ResponseHandler(null, e.localizedMessage))
            }
        }
    }

    /**
     * memberId and questionId stay strings here and are not parsed, unlike in getRules and
     * getLoyaltyTransactions.
     */
    fun getTriviaMemberAnswer(memberId: String, questionId: String, onResponse: (ResponseHandler<LoyaltyTriviaAnswerResponse?>) -> Unit) {
        viewModelScope.launch { 
            try {
                val answer = loyaltyRepository.getTriviaMemberAnswer(memberId, questionId)
                onResponse.invoke(ResponseHandler(answer))
            } catch (e: Exception) {
                e.printStackTrace()

                onResponse.invoke(ResponseHandler(null, e.localizedMessage))
            }
        }
    }

    /**
     * Submits the chosen answerId for the question and returns the same response type that
     * getTriviaMemberAnswer returns.
     */
    fun setTriviaMemberAnswer(memberId: String, questionId: String, answerId: String, onResponse: (ResponseHandler<LoyaltyTriviaAnswerResponse?>) -> Unit) {
        viewModelScope.launch { 
            try {
                val response = loyaltyRepository.setTriviaMemberAnswer(memberId, questionId, answerId)
                onResponse.invoke(ResponseHandler(response))
            } catch (e: Exception) {
                e.printStackTrace()

                onResponse.invoke(ResponseHandler(null, e.localizedMessage))
            }
        }
    }
}
