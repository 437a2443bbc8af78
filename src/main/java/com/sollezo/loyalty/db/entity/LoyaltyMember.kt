/*
 * Stored member row keyed by id, with the member type's name, description and image kept as
 * columns. memberType, transactions and error are marked @Ignore, so Room neither stores nor loads
 * them, and they are null on every row read back.
 */
package com.sollezo.loyalty.db.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.sollezo.loyalty.models.LoyaltyMemberType

@Entity(tableName = "loyalty_member")
data class LoyaltyMember(
    @PrimaryKey val id: String,
    val name: String?,
    val code: String?,
    val points: Int,
    val image: String?,
    val memberTypeID: String,
    var memberTypeName: String? = null,
    var memberTypeDescription: String? = null,
    var memberTypeImage: String? = null
) {
    @Ignore var memberType: LoyaltyMemberType? = null
    @Ignore var transactions: List<LoyaltyTransaction>? = null
    @Ignore var error: String? = null
}
