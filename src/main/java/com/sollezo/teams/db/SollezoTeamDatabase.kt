/*
 * Room database at schema version 1 whose only table holds calendar matches, read and written
 * through a single DAO.
 */
package com.sollezo.teams.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.sollezo.teams.db.dao.CalendarMatchDao
import com.sollezo.teams.db.entity.CalendarMatch

@Database(entities = [CalendarMatch::class ], version = 1)
abstract class SollezoTeamDatabase : RoomDatabase() {
    abstract fun calendarMatchDao(): CalendarMatchDao

    companion object {
        /**
         * Resolves to the simple class name, "SollezoTeamDatabase", so renaming the class changes
         * this value.
         */
        val DATABASE_NAME: String = SollezoTeamDatabase::class.java.simpleName
    }
}
