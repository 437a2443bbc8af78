/*
 * Stores the user's purchases and the current user as Gson JSON strings in one private
 * SharedPreferences file. Each is exposed as a property whose getter parses the stored text on
 * every read and whose setter writes it back asynchronously with apply.
 */
package com.sollezo.core.services

import android.content.Context
import android.content.SharedPreferences
import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.UserPurchase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SollezoMemoryService(context: Context) {
    companion object {
        /**
         * The prefs file name is the class's canonical name followed by ".PREFS".
         */
        private val PREFS_BM = SollezoMemoryService::class.java.canonicalName + ".PREFS"
        private const val PREF_USER_ORDERS = "TICKETS"
        private const val PREF_BM_USER = "BM_USER"
    }

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_BM, Context.MODE_PRIVATE)

    var userOrders: List<UserPurchase>
        get() {
          // A missing key falls back to an empty JSON array, so a fresh install reads an empty
          // list rather than null.
          val json = prefs.getString(PREF_USER_ORDERS, "[]")
          val gson = Gson()
          return gson.fromJson(json, object: TypeToken<List<UserPurchase>>() {}.type)
        }
        set(value) {
            val editor = prefs.edit()
            editor.putString(PREF_USER_ORDERS, Gson().toJson(value))
            editor.apply()
        }

    var bmUser: BMUser?
        get() {
            // Any parse failure yields null, and a missing key passes null to Gson, which also
            // returns null.
            return try {
                return Gson().fromJson(prefs.getString(PREF_BM_USER, null), BMUser::class.java)
            } catch (ex: Exception) {
                null
            }
        }
        set(value) {
            val editor = prefs.edit()
            // Setting null removes the key, so later reads find nothing stored instead of
            // serialized null text.
            if (value != null) {
                editor.putString(PREF_BM_USER, Gson().toJson(value))
            } else {
                editor.remove(PREF_BM_USER)
            }
            editor.apply()
        }
}
