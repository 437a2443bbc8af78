/*
 * Exposes pre-sale tickets for an event and submits new pre-sale requests through the ticket
 * repository, on viewModelScope so the work stops when the view model is cleared. Fetching and
 * adding are independent: an add result goes to the caller's callback, not to the LiveData.
 */
package com.sollezo.tickets.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollezo.core.models.ResponseHandler
import com.sollezo.tickets.models.PreSaleTicket
import com.sollezo.tickets.repositories.BMTicketRepository

import kotlinx.coroutines.launch

class PreSaleViewModel(
    private val ticketRepository: BMTicketRepository,
) : ViewModel() {

    private val _preSaleTickets = MutableLiveData<List<PreSaleTicket>>()
    val preSaleTickets: LiveData<List<PreSaleTicket>> get() = _preSaleTickets

    fun getPreSaleTickets(eventID: String) {
        viewModelScope.launch {
            // This class never writes _preSaleTickets itself; it passes the mutable holder to the
            // repository together with the event ID.
            ticketRepository.getPreSaleTickets(_preSaleTickets, eventID)
        }
    }

    /**
     * Calls onResponse once per call: with the repository's string on success, or with null data
     * and the exception's localized message when any Exception is thrown.
     */
    fun addPreSaleTicket(options: Map<String, String>, onResponse: (ResponseHandler<String>) -> Unit) {
        viewModelScope.launch {
            try {
                onResponse(ResponseHandler(ticketRepository.addPreSaleTickets(options)))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                onResponse(ResponseHandler(null, e.localizedMessage))
            }
        }
    }
}
