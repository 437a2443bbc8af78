/*
 * One points entry keyed by id. createdAt is stored as text, so the DAO sorts it as text.
 */
package com.sollezo.loyalty.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "loyalty_transactions")
data class LoyaltyTransaction(
    @PrimaryKey val id: String,
    val title: String?,
    val points: Int,
    val createdAt: String?
)
