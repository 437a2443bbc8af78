/*
 * Tests signing in and out through the session layer. It checks that TestApp.signIn returns null
 * on success and an error otherwise, and that the server's user is saved in SollezoCoreDatabase.
 * It checks that session listeners are told of the new user, and that the Facebook and phone login
 * screens finish with the user stored. It also checks that sign-out clears the stored user, cards
 * and balances, and that a freshly started repository serves cards for a user already stored.
 * Stored state is read straight from the DAO inside runBlocking.
 */
package com.sollezo.core

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.login.LoginResult
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.sollezo.TestApp
import com.sollezo.core.ui.auth.SessionManagerFragment
import com.sollezo.core.ui.auth.SollezoLoginActivity
import com.sollezo.core.ui.auth.SollezoLoginFragment
import com.sollezo.core.ui.auth.phone.BMPhoneLoginActivity
import com.sollezo.core.viewmodels.DialogState
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.core.db.entity.BMUser
import com.sollezo.core.models.SollezoSessionStateListener
import com.sollezo.core.repositories.SessionRepository
import com.sollezo.core.viewmodels.AccountViewModel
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Before
    fun start() = TestApp.start()

    @After
    fun stop() = stopKoin()

    @Test
    fun signInStoresTheServersUserAndTellsTheListeners() {
        // Collects the ids passed to onUserSignedIn. The listener is added before signing in so it
        // sees the event.
        val told = mutableListOf<Long>()
        GlobalContext.get().koin.get<SessionRepository>().addSessionStateListener(object : SollezoSessionStateListener {
            override fun onUserSignedIn(bmUser: BMUser) { told += bmUser.id }
            override fun onUserSignedOut() {}
        })
        // Null means no error; the blocked-token test expects the opposite.
        assertNull(TestApp.signIn("fb-token-ana"))
        // getUser is called inside runBlocking, which waits for it; !! fails the test if no user
        // was stored.
        val user = runBlocking { GlobalContext.get().koin.get<SollezoCoreDatabase>().bmUserDao().getUser() }!!
        assertEquals(1001L, user.id)
        assertEquals("pk-ana-1001", user.publicKey)
        // Requires exactly one notification for id 1001, so a repeated call would fail.
        TestApp.idleUntil { told == listOf(1001L) }
    }

    /**
     * Null when no user is stored, which the refusal, wrong-code and sign-out checks rely on.
     */
    private fun storedUserId() = runBlocking { GlobalContext.get().koin.get<SollezoCoreDatabase>().bmUserDao().getUser()?.id }

    @Test
    fun facebookTokenFromTheLoginScreenSignsInAndReturnsOk() {
        val controller = Robolectric.buildActivity(SollezoLoginActivity::class.java).setup()
        val login = controller.get().supportFragmentManager.findFragmentById(R.id.signInContainer) as SollezoLoginFragment
        // A Facebook token built by hand whose token string matches the one TestApp.signIn uses
        // elsewhere.
        val token = AccessToken("fb-token-ana", "401234567890123", "fb-1001", null, null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
        // Calls the fragment's success callback directly, without going through the Facebook login
        // screen.
        login.onSuccess(LoginResult(token, emptySet(), emptySet()))
        TestApp.idleUntil { controller.get().isFinishing }
        // RESULT_OK with user 1001 stored shows the token went through the full sign-in.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        assertEquals(1001L, storedUserId())
    }

    @Test
    fun phoneLoginSignsInWithTheSmsCodeAndNotWithAnother() {
        val activity = Robolectric.buildActivity(BMPhoneLoginActivity::class.java).setup().get()
        // Waits for the country code field to exist and hold 52; text.toString() on a missing
        // field gives "null", so the wait simply continues.
        TestApp.idleUntil { activity.findViewById<TextInputEditText?>(R.id.tiCountryCode)?.text.toString() == "52" }
        activity.findViewById<TextInputEditText>(R.id.tiPhoneNumber).setText("6649876543")
        activity.findViewById<MaterialButton>(R.id.btnSendCode).performClick()
        // Sending the code moves to the verification step, which shows the full number as "+" plus
        // country code plus digits: +52 and 6649876543.
        TestApp.idleUntil { activity.findViewById<TextView?>(R.id.tvPhoneNumber)?.text == "+526649876543" }
        // A wrong code must set the error dialog state and leave no user stored.
        activity.findViewById<TextInputEditText>(R.id.tiCode).setText("000000")
        activity.findViewById<MaterialButton>(R.id.btnValidate).performClick()
        TestApp.idleUntil { activity.bmDialogViewModel.state.value?.dialogState == DialogState.ERROR }
        assertNull(storedUserId())
        // The code the sign-in accepts then closes the screen and stores user 1002.
        activity.findViewById<TextInputEditText>(R.id.tiCode).setText("876543")
        activity.findViewById<MaterialButton>(R.id.btnValidate).performClick()
        TestApp.idleUntil { activity.isFinishing }
        assertEquals(1002L, storedUserId())
    }

    @Test
    fun signOutClearsTheSessionAndShowsTheLoginAgain() {
        TestApp.signIn("fb-token-ana")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SessionManagerFragment.newInstance()).commitNow()
        TestApp.idleUntil { activity.findViewById<TextView?>(R.id.tvSignOut) != null }
        activity.findViewById<TextView>(R.id.tvSignOut).performClick()
        // The phone login button appearing again shows the session manager has gone back to its
        // login view.
        TestApp.idleUntil { activity.findViewById<View?>(R.id.btnPhoneLogin) != null }
        assertNull(storedUserId())
    }

    @Test
    fun refusedLoginReportsItsErrorAndStoresNobody() {
        // A refused token returns a non-null error and must leave the database empty.
        assertNotNull(TestApp.signIn("fb-token-blocked"))
        assertNull(storedUserId())
    }

    @Test
    fun aRepositoryJustCreatedServesTheStoredUsersCards() {
        TestApp.signIn("fb-token-ana")
        // the app starts again with Ana stored; her cards are asked for before the database's user arrives
        TestApp.start()
        val cards = runBlocking { GlobalContext.get().koin.get<SessionRepository>().getUserCards() }
        assertEquals(listOf("**** 4242"), cards.map { it.cardNumber })
    }

    @Test
    fun signOutForgetsTheUsersCardsAndBalances() {
        TestApp.signIn("fb-token-ana")
        val account = GlobalContext.get().koin.get<AccountViewModel>()
        var loaded = 0
        // Each callback adds one, so a count of 2 means both loads have answered.
        account.getUserCards { loaded++ }
        account.getUserBalances { loaded++ }
        TestApp.idleUntil { loaded == 2 && account.cards.value?.size == 1 && account.balances.value?.size == 1 }
        // Only the view model is used for sign-out, so the test also shows it clears its own cards
        // and balances.
        account.signOut()
        // Waits for all three at once: no stored user, and both lists null or empty.
        TestApp.idleUntil { storedUserId() == null && account.cards.value.isNullOrEmpty() && account.balances.value.isNullOrEmpty() }
    }
}
