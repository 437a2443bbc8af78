/*
 * Walks the purchase flow under Robolectric for events 501, 502, 503, 602 and 603. It covers
 * promotions, venue and seat maps, zone lists, extras, reservation hold and release, wallet and
 * promo codes, and the buyer's details. Each test starts signed in and stops Koin afterwards. The
 * section helper turns the view model's callback into a value, so seat availability can be read
 * back from the server after each step. Totals are checked as displayed strings, with the
 * arithmetic given beside each one.
 */
package com.sollezo.tickets

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sollezo.TestApp
import com.sollezo.core.ui.dialogs.SollezoDialogFragment
import com.sollezo.core.ui.orders.SollezoOrdersFragment
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.tickets.models.BMSection
import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.ui.purchase.BMVenueListFragment
import com.sollezo.tickets.ui.purchase.PurchaseActivity
import com.sollezo.tickets.ui.purchase.SectionFragment
import com.sollezo.tickets.ui.purchase.UnnumberedSectionFragment
import com.sollezo.tickets.ui.purchase.VenueFragment
import com.sollezo.views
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {

    @After
    fun stop() = stopKoin()

    /**
     * Waits on the callback until it delivers a response. A call that answers with no response
     * would wait here until idleUntil gives up.
     */
    private fun section(activity: PurchaseActivity, id: String): BMSection {
        var section: BMSection? = null
        activity.purchaseViewModel.getSectionWithSeats(id) { section = it.response }
        TestApp.idleUntil { section != null }
        return section!!
    }

    @Test
    fun seatsChosenOnTheMapsWithAPromotionArePaidSoldAndListedAsAnOrder() {
        startSignedIn()
        val activity = openPurchase(501)
        activity.until<PurchaseStep.Promotions>()
        // Picks the first promotion, whose 20% discount shows in the section price below.
        activity.page.requireView().findViewById<RecyclerView>(R.id.rvPromotions).row(0).performClick()
        activity.next()
        activity.until<PurchaseStep.Venue>()
        // The JavaScript bridge is called directly, as if the map page had reported a click on
        // section P1.
        val venueMap = activity.page.requireView().findViewById<WebView>(R.id.wvVenue)
        (shadowOf(venueMap).getJavascriptInterface("Android") as VenueFragment.VenueInterface).sectionClick("P1")
        // the promotion takes 20% off the section's $350
        assertEquals("$280.00", activity.text(R.id.tvPurchaseTotal))
        activity.next()
        activity.until<PurchaseStep.Section>()
        val seatMap = { activity.page.requireView().findViewById<WebView>(R.id.wvSection) }
        // Waits for the section's SVG to load, then fires the page-load callbacks, which
        // Robolectric does not run on its own, so the seat map is ready to take selections.
        TestApp.idleUntil { shadowOf(seatMap()).lastLoadedUrl == "https://s3.amazonaws.com/sollezo/venues/chevron/P1.svg" }
        shadowOf(seatMap()).performSuccessfulPageLoadClientCallbacks()
        val seats = shadowOf(seatMap()).getJavascriptInterface("Android") as SectionFragment.SectionInterface
        seats.selectSeat("A-2")
        seats.selectSeat("A-3")
        // the seat chip's transition ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("SUBTOTAL (2)", activity.text(R.id.tvPurchaseInfo))
        // 2 × $280 = $560.
        assertEquals("$560.00", activity.text(R.id.tvPurchaseTotal))
        activity.next()
        activity.pay("openpay-api")
        activity.withSavedCard()
        activity.confirm()
        activity.until<PurchaseStep.PurchaseSummary>()
        assertEquals(activity.purchaseViewModel.reservation.value!!.code, activity.page.requireView().findViewById<android.widget.TextView>(R.id.tvPurchaseCode).text.toString())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // sold on the seat map, and in the user's orders
        assertEquals(listOf(0, 0), section(activity, "101").seats!!.filter { it.code in setOf("A-2", "A-3") }.map { it.available })
        val order = orders().single { it.event.name == "Toros vs Sultanes" }
        assertEquals(listOf("A-2", "A-3"), order.tickets.map { it.seatCode })
        // listed in Mis compras with its event
        val mine = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        mine.supportFragmentManager.beginTransaction().add(android.R.id.content, SollezoOrdersFragment.newInstance()).commitNow()
        val list = { mine.findViewById<RecyclerView?>(R.id.rvTickets) }
        TestApp.idleUntil { (list()?.adapter?.itemCount ?: 0) > 1 }
        // Finds the single row whose purchase-code text is the order's purchase id, among all rows
        // of the orders list.
        val row = (0 until list()!!.adapter!!.itemCount).map { list()!!.row(it) }.single { it.findViewById<TextView?>(R.id.tvPurchaseCode)?.text == order.purchase!!.id.toString() }
        assertEquals("Toros vs Sultanes", row.findViewById<TextView>(R.id.tvEventName).text.toString())
    }

    @Test
    fun stepsFollowTheVenueType() {
        startSignedIn()
        // a map with promotions: the promotions first, skipped to the map, back to the promotions
        openPurchase(501).run {
            until<PurchaseStep.Promotions>()
            // btnOmit skips the promotions and goes to the map. Going back from the map must land
            // on the promotions again.
            findViewById<Button>(R.id.btnOmit).performClick()
            TestApp.idleUntil { page is VenueFragment }
            onBackPressed()
            until<PurchaseStep.Promotions>()
        }
        openPurchase(502).run { until<PurchaseStep.VenueList>(); TestApp.idleUntil { page is BMVenueListFragment } }
        // venue 97 is always a single section, here unnumbered: chosen by quantity
        openPurchase(503).run { until<PurchaseStep.Section>(); TestApp.idleUntil { page is UnnumberedSectionFragment } }
    }

    @Test
    fun venueMapGetsTheWholeVenueAndAVenueWithoutSectionsIsEmpty() {
        startSignedIn()
        // the map's set_venue gets the venue's JSON as a string, the promotion's quotes and all
        openPurchase(501).run {
            until<PurchaseStep.Promotions>()
            findViewById<Button>(R.id.btnOmit).performClick()
            TestApp.idleUntil { page is VenueFragment }
            val map = page.requireView().findViewById<WebView>(R.id.wvVenue)
            TestApp.idleUntil { shadowOf(map).lastLoadedUrl == "https://assets.example/venues/chevron.svg" }
            shadowOf(map).webViewClient.onPageFinished(map, shadowOf(map).lastLoadedUrl)
            // The script is read from lastEvaluatedJavascript, or else from a javascript: URL, so
            // either way of delivering it is accepted.
            val script = shadowOf(map).lastEvaluatedJavascript ?: shadowOf(map).lastLoadedUrl.removePrefix("javascript:")
            // set_venue receives a JSON string literal that itself holds the venue's JSON. Gson
            // first decodes the literal, and the result is then parsed as an object, so the single
            // quotes around 'Club Toros' come through intact.
            val venue = JsonParser.parseString(Gson().fromJson(script.removePrefix("set_venue(").removeSuffix(")"), String::class.java)).asJsonObject
            assertEquals("20% de descuento para abonados del 'Club Toros'", venue["promos"].asJsonArray[0].asJsonObject["comment"].asString)
        }
        // zones still without sections: nothing on sale
        openPurchase(603).run {
            until<PurchaseStep.VenueList>()
            // Event 603's zones have no sections, so the zone list shows its empty view.
            TestApp.idleUntil { page.view?.findViewById<TextView>(R.id.tvEmpty)?.visibility == android.view.View.VISIBLE }
        }
    }

    @Test
    fun venueListSkipsAZoneWithoutSectionsAndSellsNoMoreThanASectionHas() {
        startSignedIn()
        // the first zone has no sections yet; the other's three seats are all that can be chosen
        openPurchase(602).run {
            until<PurchaseStep.VenueList>()
            TestApp.idleUntil { page is BMVenueListFragment }
            // The limit of 8 per order is displayed, but four clicks still stop at three because
            // the only zone with sections has three seats.
            assertEquals("Máximo 8 boletos por orden", page.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
            val zones = page.requireView().findViewById<RecyclerView>(R.id.rvZones)
            repeat(4) { zones.row(0).findViewById<android.view.View>(R.id.ivMore).performClick() }
            assertEquals("SUBTOTAL (3)", text(R.id.tvPurchaseInfo))
        }
    }

    @Test
    fun reservationAsksTheExtrasAndIsReleasedOnBackOrWhenItsTimeRunsOut() {
        startSignedIn()
        val activity = openPurchase(503)
        activity.until<PurchaseStep.Section>()
        // Event 503 is chosen by quantity, and its one section's price is $500.00.
        TestApp.idleUntil { activity.text(R.id.tvPurchaseTotal) == "$500.00" }
        activity.next()
        activity.until<PurchaseStep.Extras>()
        // Holding the seat lowers section 301 from 20 to 19.
        assertEquals(19, section(activity, "301").availability)
        // the attendee's name is required
        activity.next()
        // Without the attendee's name, next() leaves the purchase on Extras.
        assertTrue(activity.step is PurchaseStep.Extras)
        val extras = activity.page.requireView().findViewById<RecyclerView>(R.id.rvSeatExtras)
        extras.row(1).findViewById<EditText>(R.id.tiExtra).setText("Carla Ruiz")
        activity.next()
        activity.until<PurchaseStep.TransactionProviders>()
        activity.onBackPressed()
        activity.until<PurchaseStep.Extras>()
        activity.onBackPressed()
        activity.until<PurchaseStep.Section>()
        // Backing out from Extras to Section releases the hold, and availability is 20 again.
        assertEquals(20, section(activity, "301").availability)
        // held again, then the countdown ends the purchase and the server lets the seat go
        activity.next()
        activity.until<PurchaseStep.Extras>()
        val expiration = activity.purchaseViewModel.reservation.value!!.expiration
        // Five seconds of the looper clock run the countdown out: the activity finishes with
        // RESULT_CANCELED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // idleFor only moves Robolectric's clock, so the real clock read by Instant.now must pass
        // the reservation's expiration second before the expired reservation can be checked.
        while (java.time.Instant.now().epochSecond <= expiration) Thread.sleep(100)
        var error: String? = null
        activity.purchaseViewModel.getReservation { error = it.error }
        TestApp.idleUntil { error != null }
        assertEquals("La reservación expiró", error)
        assertEquals(20, section(activity, "301").availability)
    }

    @Test
    fun promoCodeAndWalletSetTheTotalAndAFreeOrderGoesThroughBmPay() {
        startSignedIn()
        val activity = openPurchase(502)
        activity.reserveFromList(2)
        activity.pay("openpay-spei")
        activity.until<PurchaseStep.Confirmation>()
        // The positive button is pressed here, and the details then include the $200 wallet row.
        activity.supportFragmentManager.alert().press(DialogInterface.BUTTON_POSITIVE)
        val details = activity.page.requireView().findViewById<RecyclerView>(R.id.rvPurchaseDetails)
        // Builds a map from row name to shown amount. Amount rows are keyed by the first line of
        // their name, and the balance row is keyed as "Monedero".
        val amounts = {
            (0 until (details.adapter?.itemCount ?: 0)).map { details.row(it) }.mapNotNull { row ->
                row.findViewById<android.widget.TextView?>(R.id.tvAmount)?.let { row.findViewById<android.widget.TextView>(R.id.tvAmountName).text.toString().substringBefore("\n") to it.text.toString() }
                    ?: row.findViewById<android.widget.TextView?>(R.id.tvBalanceAmount)?.let { "Monedero" to it.text.toString() }
            }.toMap()
        }
        // 2 x $280, SPEI's $15 fee, less Carla's $200
        TestApp.idleUntil { amounts()["Total"] == "$375.00" }
        assertEquals(mapOf("Monedero" to "$-200.00", "Subtotal" to "$560.00", "Comisión" to "$15.00", "Total" to "$375.00"), amounts())
        assertEquals("$375.00", activity.text(R.id.tvPurchaseTotal))
        fun PurchaseActivity.promo(code: String) {
            page.requireView().findViewById<android.view.View>(R.id.btnAddPromoCode).performClick()
            val dialog = supportFragmentManager.alert()
            dialog.views().filterIsInstance<EditText>().first().setText(code)
            dialog.press()
        }
        activity.promo("TOROS10")
        // TOROS10 takes 10% off the subtotal: 560 → 504, and 504 + 15 − 200 = 319.
        TestApp.idleUntil { amounts()["Subtotal"] == "$504.00" }
        assertEquals("$319.00", amounts()["Total"])
        // a whole discount leaves nothing to pay: the order goes through bmpay, the wallet untouched
        activity.promo("CORTESIA")
        // After CORTESIA the provider switches to bmpay and the button reads "Comprar".
        TestApp.idleUntil { activity.purchaseViewModel.selectedProvider.value?.identifier == "bmpay" && activity.text(R.id.btnNext) == "Comprar" }
        activity.next()
        activity.until<PurchaseStep.PurchaseSummary>()
        assertTrue(orders().any { it.event.name == "Toros vs Águilas" && it.purchase?.total == 0f })
        // The wallet must still hold 200, because the free order does not use it.
        assertEquals(200.0, GlobalContext.get().koin.get<AccountViewModel>().let { vm ->
            var balance: Double? = null
            vm.getUserBalances { r -> balance = r.response?.first()?.balance?.toDouble() }
            TestApp.idleUntil { balance != null }
            balance!!
        }, 0.001)
        // an unknown code is refused and kept off the reservation, which is then paid without it
        openPurchase(502).run {
            reserveFromList(1)
            pay("openpay-spei")
            until<PurchaseStep.Confirmation>()
            supportFragmentManager.alert().press(DialogInterface.BUTTON_NEGATIVE)
            promo("NOEXISTE")
            val error = { supportFragmentManager.findFragmentByTag(SollezoDialogFragment.TAG)?.view }
            // The unknown code's error comes up in a SollezoDialogFragment, found by its tag. Once
            // it is dismissed, the reservation is paid as before.
            TestApp.idleUntil { error()?.findViewById<TextView>(R.id.tvMessage)?.text == "Código promocional no válido" }
            error()!!.findViewById<Button>(R.id.btnOk).performClick()
            next()
            until<PurchaseStep.OpenpaySpeiDetails>()
        }
    }

    @Test
    fun confirmationAsksTheMissingNameAndSavesTheEmailBeforePaying() {
        // This token belongs to a buyer without a name or email on file.
        startSignedIn("fb-token-nuevo-comprador")
        val activity = openPurchase(502)
        activity.reserveFromList(1)
        activity.pay("paypal-api")
        activity.until<PurchaseStep.Confirmation>()
        // Next stays disabled until an email is typed in.
        TestApp.idleUntil { !activity.findViewById<Button>(R.id.btnNext).isEnabled }
        activity.page.requireView().findViewById<EditText>(R.id.etEmail).setText("nuevo@example.com")
        activity.next()
        val dialog = activity.supportFragmentManager.alert()
        dialog.views().filterIsInstance<EditText>().first().setText("Luis Pérez")
        dialog.press()
        activity.until<PurchaseStep.WebPayment>()
        val user = GlobalContext.get().koin.get<AccountViewModel>().user
        // The email and the name from the dialog must both end up on the account's user.
        TestApp.idleUntil { user.value?.email == "nuevo@example.com" }
        assertEquals("Luis Pérez", user.value?.name)
    }
}
