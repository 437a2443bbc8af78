/*
 * Room database holding the loyalty member and transaction tables, with one DAO for each, and Room
 * generates the implementation. The version is 1 and the schema is not exported. Room requires the
 * version to be raised whenever an entity changes.
 */
package com.sollezo.loyalty.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.sollezo.loyalty.db.dao.LoyaltyMemberDao
import com.sollezo.loyalty.db.dao.LoyaltyTransactionsDao
import com.sollezo.loyalty.db.entity.LoyaltyMember
import com.sollezo.loyalty.db.entity.LoyaltyTransaction

@Database(entities = [LoyaltyMember::class, LoyaltyTransaction::class], version = 1, exportSchema = false)
abstract class SollezoLoyaltyDatabase : RoomDatabase() {
    abstract fun loyaltyMemberDao(): LoyaltyMemberDao
    abstract fun loyaltyTransactionsDao(): LoyaltyTransactionsDao

    companion object {
        const val DATABASE_NAME = "sollezo_loyalty.db"
    }
}
