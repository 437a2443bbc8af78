/*
 * Reads and writes the calendar_matches table through Room, with date-ordered reads offered both
 * as observed LiveData and as a one-shot suspend list.
 */
package com.sollezo.teams.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollezo.teams.db.entity.CalendarMatch

@Dao
interface CalendarMatchDao {
    /**
     * REPLACE overwrites any stored row that shares an id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItem(vararg match:  CalendarMatch)

    @Query("SELECT * FROM calendar_matches ORDER BY date ASC")
    fun getCalendarMatches(): LiveData<List<CalendarMatch>>

    @Query("SELECT * FROM calendar_matches ORDER BY date ASC")
    suspend fun getMatches():  List<CalendarMatch>

    @Query("DELETE FROM calendar_matches")
    suspend fun clear()

    @Delete
    suspend fun delete(match: CalendarMatch)


    /**
     * Prunes rows missing from matchIDs: stored a, b, c with [a, c] deletes b.
     */
    @Query("DELETE FROM calendar_matches WHERE id NOT IN (:matchIDs)")
    suspend fun cleanMatches(matchIDs: Array<String> )
}
