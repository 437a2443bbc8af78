package com.sollezo.teams.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.repositories.CalendarRepository
import kotlinx.coroutines.launch

/**
 * The team's matches from the local calendar, refreshed from the server on request.
 */
class CalendarMatchesViewModel(private val repository: CalendarRepository) : ViewModel() {

    val matches: LiveData<List<CalendarMatch>> = repository.matches

    fun getTeamCalendarMatches() {
        viewModelScope.launch {
            try {
                repository.getTeamCalendar()
            } catch (e: Exception) {
                // the cached calendar keeps showing
                e.printStackTrace()
            }
        }
    }
}
