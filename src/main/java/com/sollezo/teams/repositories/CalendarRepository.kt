/*
 * Contract exposing calendar matches as observable LiveData and through a suspend read, plus
 * getTeamCalendar.
 */
package com.sollezo.teams.repositories

import androidx.lifecycle.LiveData
import com.sollezo.teams.db.entity.CalendarMatch

interface CalendarRepository {
    val matches: LiveData<List<CalendarMatch>>

    suspend fun getMatches(): List<CalendarMatch>

    suspend fun getTeamCalendar()
}
