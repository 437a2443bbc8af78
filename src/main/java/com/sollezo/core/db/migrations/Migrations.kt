/*
 * Schema step from version 1 to 2 that keeps the tables but deletes every stored user.
 */
package com.sollezo.core.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DELETE FROM users")
    }
}
