/*
 * Tests a team balance screen. The balance returned by AccountViewModel.getUserBalances is passed
 * under TEAM_BALANCE to BMTeamBalanceActivity, which must list its movements. Its scan card must
 * open BMTeamBalanceScanActivity, which must end up showing a QR image.
 */
package com.sollezo.core

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.sollezo.TestApp
import com.sollezo.core.models.BMTeamBalance
import com.sollezo.core.ui.balance.BMTeamBalanceActivity
import com.sollezo.core.ui.balance.BMTeamBalanceScanActivity
import com.sollezo.core.viewmodels.AccountViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @Before
    fun start() {
        TestApp.start()
        TestApp.signIn("fb-token-ana")
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun balanceShowsMovementsAndItsScanCardTheUsersQr() {
        var balances: List<BMTeamBalance>? = null
        // The callback keeps the response list; single() below fails unless exactly one balance
        // came back.
        GlobalContext.get().koin.get<AccountViewModel>().getUserBalances { balances = it.response }
        TestApp.idleUntil { balances != null }
        val intent = Intent().putExtra("TEAM_BALANCE", balances!!.single())
        val activity = Robolectric.buildActivity(BMTeamBalanceActivity::class.java, intent).setup().get()
        // The balance passed in has two movements.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rvMovements).adapter!!.itemCount)
        activity.findViewById<MaterialCardView>(R.id.scanCard).performClick()
        // The click only records the intent; the scan screen is built from it here.
        val scanIntent = shadowOf(activity).nextStartedActivity
        val scan = Robolectric.buildActivity(BMTeamBalanceScanActivity::class.java, scanIntent).setup().get()
        // The drawable is polled rather than read at once, so a QR image set after setup still
        // passes.
        TestApp.idleUntil { scan.findViewById<ImageView>(R.id.ivQr).drawable != null }
    }
}
