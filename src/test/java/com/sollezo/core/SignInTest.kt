package com.sollezo.core

import android.os.Looper
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.core.lifecycle.startSollezo
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.stubs.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Before
    fun start() {
        StandInServer.start()
        RuntimeEnvironment.getApplication().startSollezo(teamID = 1, sollezoModules = emptyList())
    }

    @After
    fun stop() = stopKoin()

    private fun signIn(token: String): String? {
        val viewModel = GlobalContext.get().koin.get<AccountViewModel>()
        var result: String? = null
        var done = false
        viewModel.signIn(token, "FACEBOOK", { done = true }, { result = it; done = true })
        val deadline = System.currentTimeMillis() + 20_000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result
    }

    @Test
    fun signInStoresTheServersUser() {
        assertNull(signIn("fb-token-ana"))
        val user = runBlocking { GlobalContext.get().koin.get<SollezoCoreDatabase>().bmUserDao().getUser() }!!
        assertEquals(1001L, user.id)
        assertEquals("pk-ana-1001", user.publicKey)
    }
}
