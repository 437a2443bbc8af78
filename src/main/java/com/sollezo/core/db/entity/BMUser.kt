/*
 * One account's profile as a row of the users table; every field except id and isNew may be null.
 */
package com.sollezo.core.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * The caller must set id, since it is never generated; Serializable lets a whole user be passed as
 * one object.
 */
@Entity(tableName = "users")
data class BMUser(
        @PrimaryKey(autoGenerate = false)
        var id: Long = 0,
        var name: String? = null,
        var email: String? = null,
        var phone: String? = null,
        var image: String? = null,
        var publicKey: String? = null,
        var facebookID: String? = null,
        var accountKitID: String? = null,
        var accountType: String? = null,
        var isNew: Boolean = false) : Serializable
