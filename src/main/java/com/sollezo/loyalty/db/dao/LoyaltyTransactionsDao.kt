/*
 * transactions observes the whole table ordered by the createdAt text, descending, and emits again
 * on every change. insert takes any number of rows and replaces those whose id is already stored.
 */
package com.sollezo.loyalty.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sollezo.loyalty.db.entity.LoyaltyTransaction

@Dao
interface LoyaltyTransactionsDao {
    @get:Query("SELECT * FROM loyalty_transactions ORDER BY createdAt DESC")
    val transactions: LiveData<List<LoyaltyTransaction>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg transactions: LoyaltyTransaction)
}
