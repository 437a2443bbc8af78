/*
 * Room access to stored search entries: all entries are read back at once, and single entries are
 * added or removed.
 */
package com.sollezo.core.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollezo.core.db.entity.BMUserSearch

@Dao
interface BMUserSearchDao {

    @Query("SELECT * FROM userSearchEntries")
    suspend fun getUserSearches(): List<BMUserSearch>

    /**
     * An id of 0 counts as unset, so such an entry is always added as a new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(search: BMUserSearch)

    @Delete
    suspend fun delete(search: BMUserSearch)
}
