/*
 * Tests the account screens under Robolectric. Each test signs a user in with TestApp.signIn, then
 * hosts SessionManagerFragment in a bare AppCompatActivity or builds BMEditAccountActivity. It
 * then waits with TestApp.idleUntil until the views show what the account returned. Together the
 * tests cover the name and per-team wallet list, the prompt that asks for a missing name, and the
 * edit screen refusing an empty field.
 */
package com.sollezo.core

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.sollezo.TestApp
import com.sollezo.views
import com.sollezo.core.ui.auth.BMEditAccountActivity
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.ui.auth.SessionManagerFragment
import com.sollezo.core.viewmodels.DialogState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun start() = TestApp.start()

    /**
     * Stops the global Koin context after each test, so nothing resolved from it carries into the
     * next test's TestApp.start.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun accountShowsTheUserAndTheWalletPerTeam() {
        TestApp.signIn("fb-token-ana")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SessionManagerFragment.newInstance()).commitNow()
        // The name view may not exist until the account screen is inflated, so the nullable lookup
        // sits inside the wait and is repeated on every poll.
        TestApp.idleUntil { activity.findViewById<TextView?>(R.id.tvName)?.text == "Ana López" }
        // The list is looked up once and only its adapter count is polled, because rows appear
        // after the account data arrives.
        val sections = activity.findViewById<RecyclerView>(R.id.rvAccountSections)
        // balance header, the app's team only (of the user's two), app name header, terms, privacy, FAQ
        TestApp.idleUntil { sections.adapter?.itemCount == 6 }
    }

    @Test
    fun aMissingNameIsAskedForAndSaved() {
        // Signs in with a second argument, "FIREBASE", and an id whose user has no name, which
        // makes the account screen open its name prompt.
        TestApp.signIn("firebase-uid-526649876543", "FIREBASE")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SessionManagerFragment.newInstance()).commitNow()
        var dialog: AlertDialog? = null
        TestApp.idleUntil {
            // The dialog sits two fragment levels down: the session manager is the activity's
            // single fragment, its first child is the account fragment, and that child's own
            // manager holds the dialog. Until every level exists the chain yields null and the
            // wait continues.
            val account = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.firstOrNull()
            dialog = (account?.childFragmentManager?.findFragmentByTag(BMGenericDialogFragment.TAG) as? DialogFragment)?.dialog as? AlertDialog
            dialog != null
        }
        // The first EditText found in the dialog's view tree takes the name.
        dialog!!.views().filterIsInstance<EditText>().first().setText("Luis")
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Passes only once the saved name has reached the account header.
        TestApp.idleUntil { activity.findViewById<TextView?>(R.id.tvName)?.text == "Luis" }
    }

    @Test
    fun editAccountRefusesAnEmptyField() {
        TestApp.signIn("fb-token-ana")
        val activity = Robolectric.buildActivity(BMEditAccountActivity::class.java).setup().get()
        TestApp.idleUntil { activity.findViewById<TextInputEditText>(R.id.tiName).text.toString() == "Ana López" }
        // The field is cleared only after the name has loaded, so the save sees exactly one empty
        // field.
        activity.findViewById<TextInputEditText>(R.id.tiEmail).setText("")
        activity.findViewById<MaterialButton>(R.id.btnSave).performClick()
        TestApp.idleUntil { activity.bmDialogViewModel.state.value?.dialogState == DialogState.ERROR }
        // Checks for the exact string resource, not just that some error was shown.
        assertEquals(activity.getString(R.string.empty_account_field), activity.bmDialogViewModel.state.value?.message)
    }
}
