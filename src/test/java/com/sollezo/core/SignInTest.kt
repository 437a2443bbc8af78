package com.sollezo.core

import com.sollezo.TestApp
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.SollezoSessionStateListener
import com.sollezo.core.repositories.SessionRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Before
    fun start() = TestApp.start()

    @After
    fun stop() = stopKoin()

    @Test
    fun signInStoresTheServersUserAndTellsTheListeners() {
        val told = mutableListOf<Long>()
        GlobalContext.get().koin.get<SessionRepository>().addSessionStateListener(object : SollezoSessionStateListener {
            override fun onUserSignedIn(bmUser: BMUser) { told += bmUser.id }
            override fun onUserSignedOut() {}
        })
        assertNull(TestApp.signIn("fb-token-ana"))
        val user = runBlocking { GlobalContext.get().koin.get<SollezoCoreDatabase>().bmUserDao().getUser() }!!
        assertEquals(1001L, user.id)
        assertEquals("pk-ana-1001", user.publicKey)
        TestApp.idleUntil { told == listOf(1001L) }
    }

    @Test
    fun refusedLoginReportsItsErrorAndStoresNobody() {
        assertNotNull(TestApp.signIn("fb-token-blocked"))
        assertNull(runBlocking { GlobalContext.get().koin.get<SollezoCoreDatabase>().bmUserDao().getUser() })
    }
}
