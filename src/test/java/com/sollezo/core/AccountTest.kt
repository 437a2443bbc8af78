package com.sollezo.core

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.sollezo.TestApp
import com.sollezo.core.ui.auth.BMEditAccountActivity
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
    fun start() {
        TestApp.start()
        TestApp.signIn("fb-token-ana")
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun accountShowsTheUserAndTheWalletPerTeam() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SessionManagerFragment.newInstance()).commitNow()
        TestApp.idleUntil { activity.findViewById<TextView?>(R.id.tvName)?.text == "Ana López" }
        val sections = activity.findViewById<RecyclerView>(R.id.rvAccountSections)
        // balance header, the app's team only (of the user's two), app name header, terms, privacy, FAQ
        TestApp.idleUntil { sections.adapter?.itemCount == 6 }
    }

    @Test
    fun editAccountRefusesAnEmptyField() {
        val activity = Robolectric.buildActivity(BMEditAccountActivity::class.java).setup().get()
        TestApp.idleUntil { activity.findViewById<TextInputEditText>(R.id.tiName).text.toString() == "Ana López" }
        activity.findViewById<TextInputEditText>(R.id.tiEmail).setText("")
        activity.findViewById<MaterialButton>(R.id.btnSave).performClick()
        TestApp.idleUntil { activity.bmDialogViewModel.state.value?.dialogState == DialogState.ERROR }
        assertEquals(activity.getString(R.string.empty_account_field), activity.bmDialogViewModel.state.value?.message)
    }
}
