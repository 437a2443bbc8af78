/*
 * Drives the events screens end to end under Robolectric: the team's event list, the pre-sale
 * screens, and the events view model's parcelling and search. Each test starts Koin through
 * startSignedIn and stops it afterwards. Activities that another screen launches are read back
 * from the shadow's started intents. Results are delivered by hand with receiveResult, and
 * asynchronous answers are awaited with TestApp.idleUntil before anything is asserted.
 */
package com.sollezo.tickets

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.TestApp
import com.sollezo.core.ui.auth.SollezoLoginActivity
import com.sollezo.tickets.models.BMEvent
import com.sollezo.tickets.models.PurchaseInput
import com.sollezo.tickets.ui.events.EventsFragment
import com.sollezo.tickets.ui.presale.AddPreSaleTicketActivity
import com.sollezo.tickets.ui.presale.PreSaleActivity
import com.sollezo.tickets.ui.purchase.PurchaseActivity
import com.sollezo.tickets.viewmodels.EventsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventsTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun teamsEventsAreListedAndChoosingOneOpensItsSaleOrPreSaleSigningInFirst() {
        // A null token starts the app signed out, which is what makes the pre-sale row ask for a
        // sign-in further down.
        startSignedIn(token = null)
        // A bare AppCompatActivity hosts the fragment; commitNow attaches it synchronously, so its
        // RecyclerView can be found on the next line.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = EventsFragment.newInstance(true)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.rvEvents)
        // the four events of team 1, not the other team's
        TestApp.idleUntil { list.adapter?.itemCount == 4 }
        // Rows follow the list's order: row 3 is the pre-sale-only event (504 below), and row 2
        // has no fixed time yet.
        assertEquals("Preventa", list.row(3).findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals("Fecha y hora por definir", list.row(2).findViewById<TextView>(R.id.tvTime).text.toString())
        // on sale only: the purchase
        list.row(0).performClick()
        val purchase = shadowOf(activity).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, purchase.component!!.className)
        // The purchase input carries the event id as a string, so row 0 is event 501.
        assertEquals(PurchaseInput("501"), purchase.getSerializableExtra("PURCHASE_INPUT"))
        // pre-sale only and signed out: sign in, then the pre-sale
        list.row(3).performClick()
        fragment.childFragmentManager.alert().press()
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(SollezoLoginActivity::class.java.name, login.component!!.className)
        // The sign-in happens before RESULT_OK is handed back, so when the fragment gets the login
        // result a user is already signed in and it can go on to the pre-sale.
        TestApp.signIn("fb-token-carla")
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null)
        val preSale = shadowOf(activity).nextStartedActivity
        assertEquals(PreSaleActivity::class.java.name, preSale.component!!.className)
        // The whole BMEvent travels as a serializable extra, so its id can be checked on the
        // receiving side.
        assertEquals(504, (preSale.getSerializableExtra("EVENT") as BMEvent).id)
        // both open: the user chooses the normal sale
        list.row(1).performClick()
        fragment.childFragmentManager.alert().press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(PurchaseInput("502"), shadowOf(activity).nextStartedActivity.getSerializableExtra("PURCHASE_INPUT"))
    }

    @Test
    fun preSaleTicketsAreListedAddedByBarcodeAndLimitThePreSalePurchase() {
        startSignedIn()
        // The view model is built directly with its dependency taken from Koin, so its LiveData
        // can be read without any screen.
        val events = EventsViewModel(GlobalContext.get().koin.get()).apply { loadEvents() }
        TestApp.idleUntil { events.events.value != null }
        // single fails the test if the list holds no event 504 or more than one.
        val event = events.events.value!!.single { it.id == 504 }
        val preSale = Robolectric.buildActivity(PreSaleActivity::class.java, android.content.Intent().putExtra("EVENT", event)).setup().get()
        val list = preSale.findViewById<RecyclerView>(R.id.rvPreSaleTickets)
        TestApp.idleUntil { list.adapter?.itemCount == 1 }
        assertEquals("Zonas - Preferente - A-7", list.row(0).findViewById<TextView>(R.id.tvSeatInfo).text.toString())
        // The first pre-sale ticket shows 2 of 2 available. With the ticket added by barcode below
        // this makes the three pre-sale tickets the purchase is limited to.
        assertEquals("2/2", list.row(0).findViewById<TextView>(R.id.tvAvailableTickets).text.toString())
        // a barcode the server doesn't know is refused; a box-office one is added
        preSale.findViewById<Button>(R.id.btnAdd).performClick()
        val addIntent = shadowOf(preSale).nextStartedActivity
        val add = Robolectric.buildActivity(AddPreSaleTicketActivity::class.java, addIntent).setup().get()
        // A lambda rather than a value, so the barcode field is looked up in row 0 each time it is
        // used.
        val barcode = { add.findViewById<RecyclerView>(R.id.rvPreSaleOptions).row(0).findViewById<EditText>(R.id.tiOption) }
        barcode().setText("PRE-504-9999")
        add.findViewById<Button>(R.id.btnAdd).performClick()
        // Waits until the error alert actually shows this message, since the server's refusal
        // arrives asynchronously.
        TestApp.idleUntil { add.supportFragmentManager.alert().findViewById<TextView>(android.R.id.message)?.text == "No se pudo agregar el boleto" }
        add.supportFragmentManager.alert().press()
        barcode().setText("PRE-504-0002")
        add.findViewById<Button>(R.id.btnAdd).performClick()
        TestApp.idleUntil { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // Activities built separately by Robolectric do not pass results to each other, so the add
        // screen's RESULT_OK is handed to the pre-sale screen by hand; the list then grows from 1
        // to 2.
        shadowOf(preSale).receiveResult(addIntent, Activity.RESULT_OK, null)
        TestApp.idleUntil { list.adapter?.itemCount == 2 }
        // three pre-sale tickets in all: four seats are refused, three reserved
        preSale.findViewById<Button>(R.id.btnContinue).performClick()
        val purchaseIntent = shadowOf(preSale).nextStartedActivity
        // The pre-sale path gives the purchase input a second value, true, that the plain sales of
        // 501 and 502 above do not carry.
        assertEquals(PurchaseInput("504", true), purchaseIntent.getSerializableExtra("PURCHASE_INPUT"))
        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java, purchaseIntent).setup().get()
        purchase.until<com.sollezo.tickets.models.PurchaseStep.VenueList>()
        val zones = purchase.page.requireView().findViewById<RecyclerView>(R.id.rvZones)
        // Four clicks on the first zone ask for four seats, one more than the three pre-sale
        // tickets allow. The next step is refused with the message below, and one click on ivLess
        // brings the request back to three.
        repeat(4) { zones.row(0).findViewById<android.view.View>(R.id.ivMore).performClick() }
        purchase.next()
        TestApp.idleUntil { purchase.bmDialogViewModel.state.value?.message == "No tienes boletos de preventa suficientes" }
        zones.row(0).findViewById<android.view.View>(R.id.ivLess).performClick()
        purchase.next()
        purchase.until<com.sollezo.tickets.models.PurchaseStep.TransactionProviders>()
        assertTrue(purchase.purchaseViewModel.reservation.value!!.seats.size == 3)
    }

    @Test
    fun anEventWithExtrasGoesToAnotherScreenAndAShortenedSearchStaysCleared() {
        startSignedIn()
        val events = EventsViewModel(GlobalContext.get().koin.get()).apply { loadEvents() }
        TestApp.idleUntil { events.events.value != null }
        // 503 asks the attendee's name and e-mail: the event goes whole through an intent's parcel
        val parcel = Parcel.obtain()
        Intent().putExtra("EVENT", events.events.value!!.single { it.id == 503 }).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The event must survive a real round trip through a Parcel: the intent is written and the
        // read position is reset to 0 so createFromParcel starts at the beginning. The second
        // extra (index 1) must still have the key "email".
        assertEquals("email", (Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("EVENT") as BMEvent).extras!![1].key)
        // the query is shortened before its search answers: the late answer doesn't come back
        events.searchEvents("Toros")
        // The second, shorter query is issued before the first one's answer can arrive.
        events.searchEvents("Tor")
        val end = System.currentTimeMillis() + 5000
        // Idles the main looper for five real seconds, long enough for any late answer to be
        // posted. The assertion then requires that the value is still the empty list.
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(emptyList<BMEvent>(), events.events.value)
    }
}
