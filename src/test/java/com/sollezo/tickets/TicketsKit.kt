package com.sollezo.tickets

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.core.models.UserPurchase
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.tickets.di.getSollezoTicketsModule
import com.sollezo.tickets.models.PurchaseInput
import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.ui.cards.BMCardsFragment
import com.sollezo.tickets.ui.purchase.PurchaseActivity
import com.sollezo.tickets.ui.purchase.TransactionProviderAdapter
import mx.openpay.android.Openpay
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import kotlin.concurrent.thread

/** The app's start with the tickets module, signed in as Carla (name, e-mail, a saved card, $200 in the team's wallet). */
internal fun startSignedIn(token: String? = "fb-token-carla") {
    TestApp.start(listOf(getSollezoTicketsModule("Toros de Tijuana")))
    // Reset on every start, so a test that turns card approval on does not carry it into the next
    // test.
    Openpay.approveCards = false
    token?.let { TestApp.signIn(it) }
}

internal fun openPurchase(eventID: Int, isPreSale: Boolean = false): PurchaseActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), PurchaseActivity::class.java).putExtra("PURCHASE_INPUT", PurchaseInput(eventID.toString(), isPreSale))
    return Robolectric.buildActivity(PurchaseActivity::class.java, intent).setup().get()
}

internal val PurchaseActivity.step: PurchaseStep? get() = purchaseViewModel.purchaseStep.value

internal inline fun <reified T : PurchaseStep> PurchaseActivity.until() {
    TestApp.idleUntil { step is T }
    // The step can change before its fragment is committed; running pending transactions lets page
    // return the step's fragment.
    supportFragmentManager.executePendingTransactions()
}

internal val PurchaseActivity.page: Fragment get() = supportFragmentManager.findFragmentById(R.id.purchaseContainer)!!

internal fun PurchaseActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

internal fun PurchaseActivity.next() {
    // Waits until the step's own checks enable the button, so a click is never made before the
    // step is ready.
    TestApp.idleUntil { findViewById<Button>(R.id.btnNext).isEnabled }
    findViewById<Button>(R.id.btnNext).performClick()
}

/** The row at a position of a list on the page, laid out first. */
internal fun RecyclerView.row(position: Int): View {
    // Rows have no view holder until laid out, so the list is measured and laid out 1080 by 5000
    // on every try; a row beyond that height never appears.
    TestApp.idleUntil { measure(0, 0); layout(0, 0, 1080, 5000); findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The shown alert of that fragment manager. */
internal fun FragmentManager.alert(): AlertDialog {
    // Pending transactions are run on each try so a dialog fragment committed after the last idle
    // is found.
    TestApp.idleUntil { executePendingTransactions(); (findFragmentByTag(BMGenericDialogFragment.TAG) as? DialogFragment)?.dialog?.isShowing == true }
    return (findFragmentByTag(BMGenericDialogFragment.TAG) as DialogFragment).dialog as AlertDialog
}

internal fun AlertDialog.press(which: Int = DialogInterface.BUTTON_POSITIVE) {
    getButton(which).performClick()
    // Idles so whatever the button's handler posts runs before the caller reads the screen.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Venue list of a type-2 event: quantity of the first section, then on to the reservation and the providers. */
internal fun PurchaseActivity.reserveFromList(quantity: Int) {
    until<PurchaseStep.VenueList>()
    val list = page.requireView().findViewById<RecyclerView>(R.id.rvZones)
    // Each tap adds one seat to the first zone of the list.
    repeat(quantity) { list.row(0).findViewById<View>(R.id.ivMore).performClick() }
    next()
    until<PurchaseStep.TransactionProviders>()
}

/** Chooses the provider in the providers list and goes on. */
internal fun PurchaseActivity.pay(identifier: String) {
    until<PurchaseStep.TransactionProviders>()
    val list = page.requireView().findViewById<RecyclerView>(R.id.rvProviders)
    // The providers arrive asynchronously; the index is looked up only once the identifier is
    // listed.
    TestApp.idleUntil { (list.adapter as TransactionProviderAdapter).providers.any { it.identifier == identifier } }
    list.row((list.adapter as TransactionProviderAdapter).providers.indexOfFirst { it.identifier == identifier }).performClick()
    next()
}

/** Carla's saved card chosen, its CVV asked, on to the confirmation. */
internal fun PurchaseActivity.withSavedCard() {
    until<PurchaseStep.UserCards>()
    val cards = page as BMCardsFragment
    cards.requireView().findViewById<RecyclerView>(R.id.rvCards).row(0).performClick()
    next()
    // The CVV form is a child fragment of the cards page and shows only after next is pressed.
    TestApp.idleUntil { cards.childFragmentManager.findFragmentByTag("BMCardSecurityCodeFragment")?.view != null }
    val cvv = cards.childFragmentManager.findFragmentByTag("BMCardSecurityCodeFragment")!!.requireView()
    cvv.findViewById<EditText>(R.id.tiCvv).setText("321")
    cvv.findViewById<Button>(R.id.btnSubmit).performClick()
}

/** On the confirmation: the wallet's offer answered (when it is made), then the purchase is made. */
internal fun PurchaseActivity.confirm(useWallet: Boolean? = false) {
    until<PurchaseStep.Confirmation>()
    // A null skips the wallet alert entirely, for a confirmation that makes no offer; false
    // declines the offer and true accepts it.
    useWallet?.let { supportFragmentManager.alert().press(if (it) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE) }
    next()
}

/** What the provider's page does in the web view: it is fetched, and where it sends the browser goes to the page's client. */
internal fun PurchaseActivity.followProviderPage(query: String = "") {
    until<PurchaseStep.WebPayment>()
    val webView = page.requireView().findViewById<WebView>(R.id.wbPayPal)
    // The query goes on the provider's own URL, so "?cancel" asks its page for the cancelled
    // outcome.
    val url = (step as PurchaseStep.WebPayment).url + query
    var html: Result<String>? = null
    // The fetch runs on its own thread and is joined; runCatching keeps any failure so getOrThrow
    // rethrows it on the test thread and fails the test there.
    thread { html = runCatching { URL(url).readText() } }.join()
    // The page must redirect with location.replace("..."); the first such target is taken, and the
    // !! fails the test when the page has none.
    val location = Regex("location.replace\\(\"(.*)\"\\)").find(html!!.getOrThrow())!!.groupValues[1]
    // The target is handed to the web view's client as though the page itself had navigated there.
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, location)
}

/** The signed-in user's orders as core's orders list reads them from the server. */
internal fun orders(): List<UserPurchase> {
    // The orders arrive in a callback; the wait ends once the list is set.
    var orders: List<UserPurchase>? = null
    GlobalContext.get().koin.get<AccountViewModel>().getUserPurchases { orders = it.response }
    TestApp.idleUntil { orders != null }
    return orders!!
}
