/*
 * Callback contract for sign-out, and for sign-in with the signed-in BMUser.
 */
package com.sollezo.core.models

import com.sollezo.core.db.entity.BMUser

interface SollezoSessionStateListener {
    fun onUserSignedOut()
    fun onUserSignedIn(bmUser: BMUser)
}
