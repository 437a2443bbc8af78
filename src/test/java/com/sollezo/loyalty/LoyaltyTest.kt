/*
 * Tests the loyalty module end to end under Robolectric. It covers LoyaltyActivity's member
 * sign-in, creation and content screens, promo codes with their coin pop-up, prizes and rules,
 * trivia, app-usage counting, and the reaction to app sign-in and sign-out. Setup adds the loyalty
 * Koin module, signs the app user in and makes ShadowMediaPlayer accept any media source. The
 * helpers at the end build the screen, sign a member in by code, reach pages nested in the content
 * screen, find dialogs, and wait with the window laid out. open() keeps its ActivityController in
 * a field that a test later uses to pause and stop the activity.
 */
package com.sollezo.loyalty

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.uncaughtWhile
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.ui.dialogs.BMOptionDialogFragment
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.loyalty.di.getSollezoLoyaltyModule
import com.sollezo.loyalty.repositories.LoyaltyRepositoryImpl
import com.sollezo.loyalty.services.LoyaltyAppUsageService
import com.sollezo.loyalty.ui.LoyaltyActivity
import com.sollezo.loyalty.ui.LoyaltyContentFragment
import com.sollezo.loyalty.ui.LoyaltyCreateMemberFragment
import com.sollezo.loyalty.ui.LoyaltyHistoryFragment
import com.sollezo.loyalty.ui.LoyaltyMemberLoginFragment
import com.sollezo.loyalty.ui.LoyaltyNotificationDialogFragment
import com.sollezo.loyalty.ui.LoyaltyPrizesFragment
import com.sollezo.loyalty.ui.LoyaltyRulesFragment
import com.sollezo.loyalty.ui.trivia.TriviaActivity
import com.sollezo.loyalty.ui.trivia.TriviaFragment
import com.sollezo.loyalty.viewmodels.LoyaltyViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LoyaltyTest {

    @Before
    fun start() {
        // Adds the loyalty module's definitions to those TestApp.start sets up.
        TestApp.start(listOf(getSollezoLoyaltyModule()))
        TestApp.signIn("fb-token-ana")
        // Robolectric's MediaPlayer shadow needs media info for any source it plays. This provider
        // answers every source with an empty MediaInfo.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun memberIsCreatedWithTheChosenTypeAndShownOnTheCard() {
        val activity = open()
        activity.findViewById<Button>(R.id.btnCreateAccount).performClick()
        // Opening the creation screen prefills the member name with the app user's name.
        until(activity) { activity.findViewById<EditText?>(R.id.etMemberName)?.text.toString() == "Ana López" }
        // the types arrive from the server, then the picker shows
        until(activity) { activity.findViewById<View>(R.id.memberTypeLayout).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.memberTypeLayout).performClick()
        // The type picker is the shared options dialog, found by tag; its list is the first
        // RecyclerView in the dialog's window.
        val types = dialog(activity, BMOptionDialogFragment.TAG).find<RecyclerView>()!!
        // The dialog has its own window, which laying out the activity's window does not reach, so
        // its list is laid out on every poll.
        until(activity) { types.layout(); types.findViewHolderForAdapterPosition(1) != null }
        // Position 1 picks the second type, which the card must then show as "Socio: Abonado".
        types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.findViewById<Button>(R.id.btnCreateAccount).performClick()
        until(activity) { text(page<LoyaltyHistoryFragment>(activity), R.id.tvMembershipInfo)?.startsWith("Socio: Abonado") == true }
        // A new member starts at zero points.
        assertEquals("0", text(page<LoyaltyHistoryFragment>(activity), R.id.tvMemberPoints))
    }

    @Test
    fun memberIsCreatedWithoutAnAppUser() {
        val loyalty = open().getViewModel<LoyaltyViewModel>()
        // Starts non-null, so the assertion shows the callback ran with a null error; if the
        // callback never ran, the value stays "none" and the test fails.
        var error: String? = "none"
        // Creates the member from a name and a type id alone, with no app user passed in.
        loyalty.createLoyaltyMember("Luis Pérez", "1") { error = it.error }
        TestApp.idleUntil { loyalty.loyaltyMember.value?.name == "Luis Pérez" }
        assertEquals(null, error)
    }

    @Test
    fun appSignInBringsTheUsersMember() {
        val activity = open()
        // Signs in a user who has no member; this must still succeed. The second sign-in then
        // brings that user's member onto the card.
        assertEquals(null, TestApp.signIn("fb-token-sin-socio"))
        TestApp.signIn("fb-token-ana")
        until(activity) { text(page<LoyaltyHistoryFragment>(activity), R.id.tvMemberName) == "Ana López" }
    }

    @Test
    fun promoCodeAddsPointsToCardAndHistoryWithTheCoinPopUp() {
        val activity = signedIn("TOR-0501")
        val history = page<LoyaltyHistoryFragment>(activity)!!
        val list = history.requireView().findViewById<RecyclerView>(R.id.rvTransactions)
        // The member starts with 120 points and two transactions.
        until(activity) { list.adapter?.itemCount == 2 && text(history, R.id.tvMemberPoints) == "120" }
        redeem(activity, history, "toros50")
        until(activity) { history.childFragmentManager.findFragmentByTag(LoyaltyNotificationDialogFragment.TAG) != null }
        val popUp = history.childFragmentManager.findFragmentByTag(LoyaltyNotificationDialogFragment.TAG)!!
        assertEquals("50", text(popUp, R.id.tvCoinsGained))
        // The code adds 50 points, so 120 + 50 = 170, and one history entry, so 2 + 1 = 3.
        until(activity) { text(history, R.id.tvMemberPoints) == "170" && list.adapter?.itemCount == 3 }
        // the app goes to the background while the pop-up shows: it is dismissed there all the same
        controller.pause().saveInstanceState(Bundle()).stop()
        // Advances the main looper by four seconds while the activity is stopped; by then the
        // pop-up must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(null, history.childFragmentManager.findFragmentByTag(LoyaltyNotificationDialogFragment.TAG))
    }

    @Test
    fun prizesAndTheRulesOfTheMembersTypeAreListed() {
        val activity = signedIn("TOR-0502")
        // Each page's root view is the list itself, hence the casts.
        val prizes = page<LoyaltyPrizesFragment>(activity)!!.requireView() as RecyclerView
        val rules = page<LoyaltyRulesFragment>(activity)!!.requireView() as RecyclerView
        // The rules list has bound its first row once position 0 has a holder.
        until(activity) { prizes.adapter?.itemCount == 3 && rules.findViewHolderForAdapterPosition(0) != null }
        // an Abonado earns 20 points by promo code (an Aficionado 10)
        assertEquals("20 Puntos", rules.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvPoints).text)
    }

    @Test
    fun triviaIsAnsweredAndItsResultShown() {
        signedIn("TOR-0502")
        // Option 1 is the correct answer here, and this member is the first to answer correctly.
        val trivia = answerTrivia(1)
        assertEquals(trivia.getString(R.string.charros_trivia_answer_correct), trivia.findViewById<TextView>(R.id.tvAnswerState).text)
        assertEquals("Has sido el número 1 en contestar de forma acertada", trivia.findViewById<TextView>(R.id.tvAnswerMessage).text)
    }

    @Test
    fun aMinuteOfUseIsCountedForToday() {
        val activity = open()
        // Opening the loyalty screen starts the usage service. The recorded intent is given to a
        // service built here.
        val started = shadowOf(activity.application).nextStartedService
        assertEquals(LoyaltyAppUsageService::class.java.name, started.component?.className)
        // Creates the service and delivers one start command, with flags 0 and start id 1.
        Robolectric.buildService(LoyaltyAppUsageService::class.java, started).create().startCommand(0, 1)
        // The preferences file and its keys are named from LoyaltyRepositoryImpl's canonical name
        // plus a suffix.
        val prefs = activity.getSharedPreferences(LoyaltyRepositoryImpl::class.java.canonicalName + ".PREFS", Context.MODE_PRIVATE)
        val seconds = LoyaltyRepositoryImpl::class.java.canonicalName + ".PREF_SECONDS_USED"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        // After 59 seconds nothing has been counted yet.
        assertEquals(0, prefs.getInt(seconds, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Two more seconds pass the minute mark, and exactly 60 seconds are stored.
        assertEquals(60, prefs.getInt(seconds, 0))
        // The last-used date must be today's, in yyyy-MM-dd form.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), prefs.getString(LoyaltyRepositoryImpl::class.java.canonicalName + ".PREF_LAST_DATE_USED", null))
    }

    @Test
    fun signingOutOfTheAppClearsTheMember() {
        val activity = signedIn("TOR-0501")
        activity.getViewModel<AccountViewModel>().signOut()
        // Signing out of the app must send the loyalty screen back to member sign-in and clear the
        // member.
        until(activity) { screen(activity) is LoyaltyMemberLoginFragment }
        assertEquals(null, activity.getViewModel<LoyaltyViewModel>().loyaltyMember.value)
    }

    // Rules

    @Test
    fun screensFollowTheMemberState() {
        val activity = open()
        activity.findViewById<Button>(R.id.btnCreateAccount).performClick()
        // The create button leads to the creation screen, and back leads to member sign-in again.
        until(activity) { screen(activity) is LoyaltyCreateMemberFragment }
        activity.onBackPressed()
        until(activity) { screen(activity) is LoyaltyMemberLoginFragment }
    }

    @Test
    fun triviaIsAnsweredOnlyOnce() {
        signedIn("TOR-0501")
        answerTrivia(0)
        // A fresh trivia screen for the same member must show the answered state: no send button,
        // and the incorrect result from choosing option 0.
        val again = Robolectric.buildActivity(TriviaActivity::class.java).setup().get()
        until(again) { again.supportFragmentManager.findFragmentById(R.id.triviaContainer)?.view != null }
        assertEquals(View.GONE, again.findViewById<View>(R.id.btnSend).visibility)
        assertEquals(again.getString(R.string.charros_trivia_answer_incorrect), again.findViewById<TextView>(R.id.tvAnswerState).text)
        var error: String? = null
        // Sending another answer through the view model must come back with an error.
        again.getViewModel<LoyaltyViewModel>().setTriviaMemberAnswer("501", "7", "72") { error = it.error }
        until(again) { error != null }
    }

    @Test
    fun transactionsThatCannotBeFetchedLeaveTheAppRunning() {
        val activity = signedIn("TOR-0501")
        // uncaughtWhile returns null when the block leaves no uncaught exception, so the
        // transactions call for this member must not crash the app.
        assertNull(uncaughtWhile { activity.getViewModel<LoyaltyViewModel>().getLoyaltyTransactions("TOR-0501") })
    }

    @Test
    fun unknownPromoCodeIsRefused() {
        val activity = signedIn("TOR-0502")
        val history = page<LoyaltyHistoryFragment>(activity)!!
        // This member starts at 40 points.
        until(activity) { text(history, R.id.tvMemberPoints) == "40" }
        redeem(activity, history, "NOEXISTE")
        // The refusal appears as the message text of the generic dialog shown on the activity.
        until(activity) { (activity.supportFragmentManager.findFragmentByTag(BMGenericDialogFragment.TAG) as? DialogFragment)?.dialog?.find<TextView>(android.R.id.message)?.text == "No se obtuvieron puntos con el código utilizado" }
        // The points are unchanged after the refused code.
        assertEquals("40", text(history, R.id.tvMemberPoints))
    }

    /**
     * Set by open(); a test that uses it must have called open(), directly or through signedIn, or
     * lateinit throws.
     */
    private lateinit var controller: ActivityController<LoyaltyActivity>

    /** The loyalty screen at its member sign-in, once it knows the app's user. */
    private fun open(): LoyaltyActivity {
        controller = Robolectric.buildActivity(LoyaltyActivity::class.java, Intent().putExtra(LoyaltyActivity.ARG_CLOSES_AT_SIGN_IN, false)).setup()
        val activity = controller.get()
        // Both conditions are polled together, because the sign-in screen can show before
        // AccountViewModel has the app user.
        until(activity) { screen(activity) is LoyaltyMemberLoginFragment && activity.getViewModel<AccountViewModel>().user.value != null }
        return activity
    }

    /** The loyalty screen with the member of the code signed in. */
    private fun signedIn(code: String): LoyaltyActivity {
        val activity = open()
        activity.findViewById<EditText>(R.id.etMember).setText(code)
        activity.findViewById<Button>(R.id.btnLogin).performClick()
        // Member sign-in counts as done once the history page inside the content screen has its
        // view.
        until(activity) { page<LoyaltyHistoryFragment>(activity)?.view != null }
        return activity
    }

    /** Opens the trivia (not yet answered, so its answer lookup gives none), picks the option at the position and sends it; the trivia screen. */
    private fun answerTrivia(option: Int): TriviaActivity {
        val trivia = Robolectric.buildActivity(TriviaActivity::class.java).setup().get()
        // Waits until the container holds a TriviaFragment, not just any fragment.
        until(trivia) { trivia.supportFragmentManager.findFragmentById(R.id.triviaContainer) is TriviaFragment }
        val options = trivia.findViewById<RecyclerView>(R.id.rvTriviaOptions)
        // The option's row binds only after layout, which until performs on each poll.
        until(trivia) { options.findViewHolderForAdapterPosition(option) != null }
        options.findViewHolderForAdapterPosition(option)!!.itemView.performClick()
        trivia.findViewById<Button>(R.id.btnSend).performClick()
        // The answer state becoming visible marks the server's reply as shown.
        until(trivia) { trivia.findViewById<View>(R.id.tvAnswerState).visibility == View.VISIBLE }
        return trivia
    }

    private fun redeem(activity: LoyaltyActivity, history: Fragment, code: String) {
        history.requireView().findViewById<Button>(R.id.btnExchangeCode).performClick()
        // The code prompt is the generic input dialog; its first EditText takes the code.
        val input = dialog(activity, BMGenericDialogFragment.TAG) as AlertDialog
        input.find<EditText>()!!.setText(code)
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun dialog(activity: FragmentActivity, tag: String): Dialog {
        // Waits until the dialog is actually showing, not just until its fragment is added.
        until(activity) { (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
    }

    private fun screen(activity: LoyaltyActivity) = activity.supportFragmentManager.findFragmentById(R.id.loyaltyContainer)

    /**
     * Pages are children of LoyaltyContentFragment's own fragment manager. The result is null when
     * another screen is shown or no page of the type exists.
     */
    private inline fun <reified F : Fragment> page(activity: LoyaltyActivity): F? =
        (screen(activity) as? LoyaltyContentFragment)?.childFragmentManager?.fragments?.filterIsInstance<F>()?.firstOrNull()

    /**
     * Null at any missing step, so it can be polled before the fragment's views exist.
     */
    private fun text(fragment: Fragment?, id: Int) = fragment?.view?.findViewById<TextView>(id)?.text?.toString()

    /** Waits on the main looper, laying the screen out as a device would. */
    private fun until(activity: FragmentActivity, condition: () -> Boolean) =
        TestApp.idleUntil { activity.window.decorView.layout(); condition() }

    /**
     * Uses exact 1080x1920 specs, unlike the measure(0, 0) calls in other tests, so every child
     * gets a definite size.
     */
    private fun View.layout() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Searches the dialog's window from its decor view. The default NO_ID matches the first view
     * of the type, whatever its id.
     */
    private inline fun <reified V : View> Dialog.find(id: Int = View.NO_ID): V? = window!!.decorView.find(V::class.java, id)

    /**
     * Depth-first pre-order walk: the view itself first, then each child in order. The lazy
     * sequence stops at the first match, and a non-group view that does not match gives null.
     */
    private fun <V : View> View.find(type: Class<V>, id: Int): V? = when {
        type.isInstance(this) && (id == View.NO_ID || this.id == id) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(type, id) }.firstOrNull()
        else -> null
    }
}
