/*
 * Tests the dialogs that SollezoDialogViewModel shows. An input dialog must hand the typed text to
 * its onSubmit callback. An options dialog must pass the tapped row's value to its choice
 * callback. Each dialog is found by its fragment tag after pending transactions have run. A last
 * test checks that Firebase has already been initialised exactly once, with the application id
 * from the app's resources.
 */
package com.sollezo.core

import android.app.Dialog
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.sollezo.TestApp
import com.sollezo.views
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.ui.dialogs.BMOptionDialogFragment
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.ui.dialogs.InputManager
import com.sollezo.core.ui.dialogs.OptionsManager
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    @Before
    fun start() = TestApp.start()

    @After
    fun stop() = stopKoin()

    /**
     * Runs pending fragment transactions first, because showing a DialogFragment commits later and
     * findFragmentByTag would return null before that. The cast and !! make the test fail at once
     * if no dialog is shown under the tag.
     */
    private fun AppCompatActivity.shown(tag: String): Dialog {
        supportFragmentManager.executePendingTransactions()
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
    }

    @Test
    fun inputDialogSubmitsWhatWasTyped() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var submitted: String? = null
        SollezoDialogViewModel().showAlert(activity, DialogSettings(DialogType.INPUT, "¿Tu nombre?", inputManager = InputManager(onSubmit = { submitted = it })))
        val dialog = activity.shown(BMGenericDialogFragment.TAG) as AlertDialog
        dialog.views().filterIsInstance<EditText>().first().setText("Ana")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.idleUntil { submitted == "Ana" }
    }

    @Test
    fun optionsDialogSubmitsTheChosenOption() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var chosen: Int? = null
        // Offers the options 10, 20 and 30 with 20 preselected. The label lambda renders each one
        // as "Opción n".
        SollezoDialogViewModel().showOptionsDialog(activity, OptionsManager(listOf(10, 20, 30), 20, { "Opción $it" }, { chosen = it }))
        val dialog = activity.shown(BMOptionDialogFragment.TAG)
        val list = dialog.views().filterIsInstance<RecyclerView>().first()
        // A RecyclerView binds no view holders until it is measured and laid out, so the list is
        // given a 1080x1920 frame before positions are looked up.
        list.run { measure(0, 0); layout(0, 0, 1080, 1920) }
        // Position 2 is the third option, so the callback must receive 30.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(30, chosen)
    }

    @Test
    fun pushStartsFirebaseFromTheAppsResourceValues() {
        // Nothing in this test starts Firebase, so the instance must already exist from the app's
        // startup. getApps returning one entry shows no second app was created.
        assertEquals("1:401234567890:android:5a1b2c3d4e5f6a7b", FirebaseApp.getInstance().options.applicationId)
        assertEquals(1, FirebaseApp.getApps(RuntimeEnvironment.getApplication()).size)
    }
}
