/*
 * user observes one row of loyalty_member and emits again whenever the table changes. insert
 * replaces any stored row that has the same id.
 */
package com.sollezo.loyalty.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollezo.loyalty.db.entity.LoyaltyMember

@Dao
interface LoyaltyMemberDao {
    @get:Query("SELECT * FROM loyalty_member LIMIT 1")
    val user: LiveData<LoyaltyMember>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(member: LoyaltyMember)
}
