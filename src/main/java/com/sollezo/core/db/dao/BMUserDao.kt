/*
 * Room access to the users table, used as holding one current user: reads take only the first row,
 * and insert overwrites any row with the same id.
 */
package com.sollezo.core.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollezo.core.db.entity.BMUser

@Dao
interface BMUserDao {

    @get:Query("SELECT * FROM users LIMIT 1")
    val userLiveData: LiveData<BMUser>

    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM users LIMIT 1")
    suspend fun getUser(): BMUser?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: BMUser)

    @Delete
    suspend fun delete(user: BMUser)

    @Query("DELETE FROM users")
    suspend fun clear()


}
