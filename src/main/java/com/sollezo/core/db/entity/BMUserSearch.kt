/*
 * A saved search string as a row; leaving id at 0 lets the database assign it.
 */
package com.sollezo.core.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "userSearchEntries")
data class BMUserSearch(
        @PrimaryKey(autoGenerate = true)
        val id: Long = 0,
        val entry: String)
