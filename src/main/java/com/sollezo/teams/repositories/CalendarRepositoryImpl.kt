/*
 * Keeps a team's match calendar in a Room database and exposes it both as observable LiveData and
 * as a one-shot suspend query. A refresh fetches the team's matches on the IO dispatcher, flattens
 * the nested team objects into columns, and then replaces the stored rows in one transaction.
 * Observers of matches receive the stored rows through the DAO's LiveData, which the init block
 * wires into the mediator.
 */
package com.sollezo.teams.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.room.withTransaction
import com.sollezo.teams.datasources.SollezoTeamDataSource
import com.sollezo.teams.db.SollezoTeamDatabase
import com.sollezo.teams.db.entity.CalendarMatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CalendarRepositoryImpl(
    private val teamID: String,
    private val teamDatabase: SollezoTeamDatabase,
    private val calendarDataSource: SollezoTeamDataSource
) : CalendarRepository {

    private val _matches = MediatorLiveData<List<CalendarMatch>>()

    init {
        // Each emission from the DAO is forwarded unchanged, but the mediator only listens to its
        // source while it has active observers.
        _matches.addSource(teamDatabase.calendarMatchDao().getCalendarMatches()) {
            _matches.value = it
        }
    }

    override val matches: LiveData<List<CalendarMatch>>
        get() = _matches

    override suspend fun getMatches(): List<CalendarMatch> {
        return teamDatabase.calendarMatchDao().getMatches()
    }

    override suspend fun getTeamCalendar(): Unit = withContext(Dispatchers.IO) {
        val matches = calendarDataSource.getTeamCalendar(teamID)

        // Copy the nested team data into the flat columns stored in the database
        matches.forEach { match ->
            match.awayTeamId = match.awayTeam?.id
            match.awayTeamName = match.awayTeam?.name
            match.awayTeamShortName = match.awayTeam?.shortName
            match.awayTeamLogo = match.awayTeam?.logo
            // A null homeTeam or awayTeam sets all four of its columns to null.
            match.homeTeamId = match.homeTeam?.id
            match.homeTeamName = match.homeTeam?.name
            match.homeTeamShortName = match.homeTeam?.shortName
            match.homeTeamLogo = match.homeTeam?.logo
        }
        teamDatabase.withTransaction {
            // The clean and the insert share one transaction, so the table is never observed
            // between the two steps.
            teamDatabase.calendarMatchDao().cleanMatches(matches.map { it.id }.toTypedArray())
            teamDatabase.calendarMatchDao().insertItem(*matches.toTypedArray())
        }
    }
}
