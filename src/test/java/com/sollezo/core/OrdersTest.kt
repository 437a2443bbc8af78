/*
 * Tests the orders area for a signed-in user. It covers the tickets tab and the ticket, barcode
 * and membership screens a tap opens, linking a box office purchase, and the store tab's orders
 * and order details. It also checks Java serialisation of an Event parsed from JSON. Setup passes
 * TestApp.start an extra BMModule with no definitions and a STORE_ID entry, then signs the user
 * in. A screen opened by a tap is rebuilt here from the intent Robolectric recorded as the next
 * started activity.
 */
package com.sollezo.core

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.sollezo.TestApp
import com.sollezo.core.models.BMModule
import com.sollezo.core.models.Event
import com.sollezo.core.models.UserPurchase
import com.sollezo.core.ui.orders.SollezoOrdersFragment
import com.sollezo.core.ui.orders.memberships.MembershipEventsActivity
import com.sollezo.core.ui.orders.store.OrderDetailsActivity
import com.sollezo.core.ui.orders.tickets.LinkPurchaseActivity
import com.sollezo.core.ui.orders.tickets.TicketDetailsActivity
import com.sollezo.core.viewmodels.AccountViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    @Before
    fun start() {
        TestApp.start(listOf(BMModule(module { }, mapOf("STORE_ID" to "store-toros"))))
        TestApp.signIn("fb-token-ana")
    }

    @After
    fun stop() = stopKoin()

    /**
     * Commits SollezoOrdersFragment with commitNow, so its views exist when the activity is
     * returned.
     */
    private fun openOrders(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SollezoOrdersFragment.newInstance()).commitNow()
        return activity
    }

    @Test
    fun ticketsTabListsPurchasesAndOpensTheTicketsWithTheirBarcodeToggle() {
        val activity = openOrders()
        // A lambda rather than a value, because the tab's list may not be inflated yet; each call
        // looks it up again.
        val list = { activity.findViewById<RecyclerView?>(R.id.rvTickets) }
        // the "next events" header, Ana's purchase and, dateless last, her season membership
        TestApp.idleUntil { list()?.adapter?.itemCount == 3 }
        list()!!.run { measure(0, 0); layout(0, 0, 1080, 1920) }
        // Position 1 is the purchase, right after the header.
        list()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The click only records the start intent; the test builds TicketDetailsActivity itself
        // from that intent.
        val ticketsIntent = shadowOf(activity).nextStartedActivity
        assertEquals(TicketDetailsActivity::class.java.name, ticketsIntent.component!!.className)
        val details = Robolectric.buildActivity(TicketDetailsActivity::class.java, ticketsIntent).setup().get()
        // The purchase holds two tickets, one pager page each.
        assertEquals(2, details.findViewById<ViewPager>(R.id.vpTickets).adapter!!.count)
        val toggle = { details.findViewById<TextView>(R.id.tvToggleBarcode).text.toString() }
        assertEquals(details.getString(R.string.change_format_to_barcode), toggle())
        // Each tap switches the label between the barcode wording and the QR wording.
        details.findViewById<TextView>(R.id.tvToggleBarcode).performClick()
        assertEquals(details.getString(R.string.change_format_to_qr), toggle())

        // Position 2 is the membership row, which the list places last because it has no date.
        list()!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val membership = Robolectric.buildActivity(MembershipEventsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // one row per game the membership's tickets are for
        assertEquals(2, membership.findViewById<RecyclerView>(R.id.rvMembershipTickets).adapter!!.itemCount)
    }

    @Test
    fun linkingABoxOfficePurchaseAddsItToTheUsersPurchases() {
        val activity = Robolectric.buildActivity(LinkPurchaseActivity::class.java).setup().get()
        activity.findViewById<TextInputEditText>(R.id.tiPurchaseCode).setText("TAQ-9002")
        activity.findViewById<TextInputEditText>(R.id.tiBarcode).setText("555000111")
        activity.findViewById<MaterialButton>(R.id.btnSubmit).performClick()
        var purchases: List<UserPurchase>? = null
        // Polls the AccountViewModel held by Koin until the linked purchase brings the user's
        // purchases to three.
        TestApp.idleUntil {
            purchases = GlobalContext.get().koin.get<AccountViewModel>().purchases.value
            purchases?.size == 3
        }
        // Compared as a set, so the order in which purchases come back does not matter.
        assertEquals(setOf("TJ-9001", "AB-9003", "TAQ-9002"), purchases!!.map { it.purchase?.code }.toSet())
    }

    @Test
    fun storeTabShowsTheStoresOrdersAndTheirDetails() {
        val activity = openOrders()
        // The pager has two tabs; the store tab is at index 1.
        assertEquals(2, activity.findViewById<ViewPager>(R.id.vpOrders).adapter!!.count)
        activity.findViewById<ViewPager>(R.id.vpOrders).currentItem = 1
        val list = { activity.findViewById<RecyclerView?>(R.id.rvStoreOrders) }
        TestApp.idleUntil { list()?.adapter?.itemCount == 1 }
        list()!!.run { measure(0, 0); layout(0, 0, 1080, 1920) }
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = Robolectric.buildActivity(OrderDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Checks the order number header word for word, prefix included.
        assertEquals("No. de Pedido: #1001", details.findViewById<TextView>(R.id.tvOrderNumber).text.toString())
        assertNotEquals(0, details.findViewById<RecyclerView>(R.id.rvOrderProducts).adapter!!.itemCount)
        // no dialer, as on a tablet: contact does nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // With checkActivities on, starting an activity that nothing resolves throws. The test
        // passes only if this click starts no such activity.
        details.findViewById<MaterialButton>(R.id.btnContact).performClick()
    }

    @Test
    fun anEventWhoseSeatsHaveExtrasCanBePassedToAScreen() {
        // Each seat carries an extras map, the nested part whose serialisation is being checked.
        val seats = """[{"id": 7, "code": "A-1", "extras": {"name": "Ana López"}}]"""
        val event = Gson().fromJson("""{"id": "ev-1", "endSaleDate": 1893470400, "teamID": 1,
            "venue": {"zones": [{"sections": [{"code": "PAL", "seats": $seats}]}]}}""", Event::class.java)
        // writeObject throws NotSerializableException if any type reachable from the event, down
        // to the seat extras, is not Serializable. Not throwing is the whole assertion.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(event)
    }
}
