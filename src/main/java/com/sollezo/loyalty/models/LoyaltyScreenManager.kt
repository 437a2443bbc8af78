/*
 * Sealed set of three singleton screen states, so a when over them can be exhaustive.
 */
package com.sollezo.loyalty.models

sealed class LoyaltyScreenManager {
    object Login : LoyaltyScreenManager()
    object CreateAccount : LoyaltyScreenManager()
    object Content : LoyaltyScreenManager()
}
