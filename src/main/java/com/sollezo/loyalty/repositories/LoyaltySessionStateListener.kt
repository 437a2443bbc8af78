package com.sollezo.loyalty.repositories

import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.SollezoSessionStateListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoyaltySessionStateListener internal constructor(private val impl: LoyaltyRepositoryImpl) :
    SollezoSessionStateListener {
    override fun onUserSignedIn(bmUser: BMUser) {
        GlobalScope.launch {
            // a user without a member is not an error here (uncaught, it would end the app)
            runCatching { impl.getMember(userId = bmUser.id.toInt()) }
        }
    }

    override fun onUserSignedOut() {
        // Member and transactions are cleared only after logOutLoyaltyMember returns.
        GlobalScope.launch {
            impl.logOutLoyaltyMember()
            // postValue, because this coroutine runs on a background dispatcher rather than the
            // main thread.
            impl._loyaltyMember.postValue(null)
            impl._loyaltyTransactions.postValue(null)
        }
    }

}
