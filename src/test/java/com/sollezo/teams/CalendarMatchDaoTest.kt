/*
 * Runs the calendar match DAO against an in-memory SollezoTeamDatabase. Rows inserted out of date
 * order must come back sorted by date, and cleanMatches must keep only the ids it is given.
 */
package com.sollezo.teams

import androidx.room.Room
import com.sollezo.teams.db.SollezoTeamDatabase
import com.sollezo.teams.db.entity.CalendarMatch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CalendarMatchDaoTest {

    @Test
    fun matchesComeByDateAndCleaningKeepsOnlyTheGivenOnes() = runBlocking {
        // runBlocking runs its body on the calling test thread, so allowMainThreadQueries lets the
        // DAO be called directly without switching threads.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SollezoTeamDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.calendarMatchDao()
        dao.insertItem(CalendarMatch("c", date = 30), CalendarMatch("a", date = 10), CalendarMatch("b", date = 20))
        assertEquals(listOf("a", "b", "c"), dao.getMatches().map { it.id })
        // The ids are passed in a different order from the expected result, so the result order
        // comes from the date and not from the argument.
        dao.cleanMatches(arrayOf("c", "a"))
        assertEquals(listOf("a", "c"), dao.getMatches().map { it.id })
    }
}
