/*
 * Holds the event list that screens observe, filled either by a full load or by a search through
 * the repository. Both paths write the same LiveData, so the last write decides what is shown;
 * only searchEvents keeps its job, so a newer query cancels an older search.
 */
package com.sollezo.tickets.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollezo.tickets.models.BMEvent
import com.sollezo.tickets.repositories.BMTicketRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EventsViewModel(
    private val eventsRepository: BMTicketRepository
) : ViewModel() {

    private val _events = MutableLiveData<List<BMEvent>>()
    val events: LiveData<List<BMEvent>> get() = _events

    var selectedEvent: BMEvent? = null
    private var searchJob: Job? = null

    fun loadEvents() {
        viewModelScope.launch {
            val events = eventsRepository.getEvents()
            _events.value = events
        }
    }

    fun searchEvents(query: String) {
        // Cancelling first also stops an in-flight search from overwriting the list after a short
        // query clears it.
        searchJob?.cancel()
        // Queries of four or more characters search: "rock" calls the repository, while "pop"
        // empties the list without a call.
        if (query.length > 3) {
            searchJob = viewModelScope.launch {
                _events.value = eventsRepository.getEvents(query)
            }
        } else {
            _events.value = listOf()
        }
    }
}
