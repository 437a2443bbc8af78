/*
 * Runs each payment provider's path for event 502 from the reservation through confirmation to the
 * purchase summary or the provider's pending details. Every test starts signed in and stops Koin
 * afterwards. The private helpers chain together: reservedFor reserves the seat(s) and picks the
 * provider, enterCard fills the card form, and bought returns the reservation code that must also
 * appear on the summary. Orders are counted before and after, to tell paid purchases from pending
 * ones.
 */
package com.sollezo.tickets

import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.sollezo.TestApp
import com.sollezo.core.ui.document.DocumentFragment
import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.ui.cards.BMCardsFragment
import com.sollezo.tickets.ui.purchase.KreditoConfirmationFragment
import com.sollezo.tickets.ui.purchase.OxxoPayConfirmationFragment
import com.sollezo.tickets.ui.purchase.PurchaseActivity
import com.sollezo.tickets.ui.purchase.WebPaymentValidationFragment
import mx.openpay.android.Openpay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each payment provider's path from the confirmation on, for one seat of a zone-list event. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {

    @Before
    fun start() = startSignedIn()

    @After
    fun stop() = stopKoin()

    /**
     * Opens event 502, reserves one seat from its zone list and chooses the given provider, so
     * every test starts with one $280 seat on the Confirmation path.
     */
    private fun reservedFor(provider: String) = openPurchase(502).apply { reserveFromList(1); pay(provider) }

    /**
     * Fills the card form and moves on. The expiry is typed as "1230", and the field must show it
     * as "12/30". save sets the save-card checkbox, which the card-deletion test uses to end up
     * with a second saved card.
     */
    private fun PurchaseActivity.enterCard(save: Boolean = false) {
        until<PurchaseStep.UserCards>()
        page.requireView().findViewById<View>(R.id.btnAddCard).performClick()
        until<PurchaseStep.CardInfo>()
        val form = page.requireView()
        form.findViewById<EditText>(R.id.tiCardHolder).setText("Carla Ruiz")
        form.findViewById<EditText>(R.id.tiCardNumber).setText("4111111111111111")
        form.findViewById<EditText>(R.id.tiExpiration).setText("1230")
        form.findViewById<EditText>(R.id.tiCvv).setText("123")
        form.findViewById<android.widget.CheckBox>(R.id.cbSaveCard).isChecked = save
        assertEquals("12/30", form.findViewById<EditText>(R.id.tiExpiration).text.toString())
        next()
    }

    private fun PurchaseActivity.bought(): String {
        until<PurchaseStep.PurchaseSummary>()
        // The code is read from the view model's reservation, and the summary's purchase-code text
        // must match it exactly.
        val code = purchaseViewModel.reservation.value!!.code
        assertEquals(code, page.requireView().findViewById<TextView>(R.id.tvPurchaseCode).text.toString())
        return code
    }

    @Test
    fun savedCardPaysWithItsTokenAndTheCvvAsked() {
        val activity = reservedFor("openpay-api")
        activity.withSavedCard()
        val before = orders().size
        activity.confirm()
        activity.bought()
        // A card payment that goes through adds exactly one order.
        assertEquals(before + 1, orders().size)
    }

    @Test
    fun savedCardThatIsAsked3dSecureWithoutItsTokenIsRefused() {
        // four seats go over Openpay's 3-D Secure amount, and Carla's card has no 3-D Secure token
        val activity = openPurchase(502).apply { reserveFromList(4); pay("openpay-api") }
        activity.withSavedCard()
        activity.confirm()
        assertEquals("La tarjeta fue rechazada", activity.supportFragmentManager.alert().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun deletingTheChosenCardLeavesNoneChosen() {
        // Openpay.approveCards is set before the card is entered, so saving the second card is not
        // declined.
        Openpay.approveCards = true
        val activity = reservedFor("openpay-api")
        // a second card is saved, then the purchase goes back to the saved cards
        activity.enterCard(save = true)
        activity.until<PurchaseStep.Confirmation>()
        // The negative button closes the confirmation alert, and going back returns to the
        // provider choice, where the saved cards now number two.
        activity.supportFragmentManager.alert().press(DialogInterface.BUTTON_NEGATIVE)
        activity.onBackPressed()
        activity.pay("openpay-api")
        activity.until<PurchaseStep.UserCards>()
        val cards = activity.page.requireView().findViewById<RecyclerView>(R.id.rvCards)
        TestApp.idleUntil { cards.adapter?.itemCount == 2 }
        // The second card is chosen first, and then that same card is deleted, so the selection
        // has to be cleared along with it.
        cards.row(1).performClick()
        cards.row(1).findViewById<View>(R.id.btnDeleteCard).performClick()
        activity.supportFragmentManager.alert().press()
        TestApp.idleUntil { cards.adapter?.itemCount == 1 }
        assertEquals(null, activity.purchaseViewModel.selectedCard)
        // With no card chosen, Next must be disabled.
        assertTrue(!activity.findViewById<android.widget.Button>(R.id.btnNext).isEnabled)
    }

    @Test
    fun newCardIsDeclinedUntilTheProviderApprovesIt() {
        val activity = reservedFor("openpay-api")
        activity.enterCard()
        TestApp.idleUntil { activity.bmDialogViewModel.state.value?.message == "La tarjeta fue declinada" }
        // A declined card keeps the purchase on the card form, so the same entries can be sent
        // again with next() once approval is switched on.
        assertTrue(activity.step is PurchaseStep.CardInfo)
        Openpay.approveCards = true
        activity.next()
        activity.confirm()
        activity.bought()
    }

    @Test
    fun cashAndTransferAnswerPendingReferencesAndNoOrderYet() {
        val before = orders().size
        val oxxo = reservedFor("conekta-oxxo-pay")
        oxxo.confirm()
        oxxo.until<PurchaseStep.OxxoDetails>()
        val voucher = (oxxo.page as OxxoPayConfirmationFragment).requireView()
        // Waits for the reference to be filled in; an OXXO reference here is 14 characters long.
        TestApp.idleUntil { voucher.findViewById<TextView>(R.id.tvReference).text.length == 14 }
        // $280 and OXXO's 3%
        assertEquals("$288.40", voucher.findViewById<TextView>(R.id.tvAmount).text.toString())
        assertTrue(voucher.findViewById<TextView>(R.id.tvExpiration).text.startsWith("Expira el"))
        val spei = reservedFor("openpay-spei")
        spei.confirm()
        spei.until<PurchaseStep.OpenpaySpeiDetails>()
        TestApp.idleUntil { spei.page is DocumentFragment }
        // The SPEI details end in a DocumentFragment whose DOCUMENT argument names a PDF.
        assertTrue((spei.page.arguments!!.getSerializable("DOCUMENT") as String).endsWith(".pdf"))
        // Neither cash nor transfer has been paid yet, so the order count must be unchanged.
        assertEquals(before, orders().size)
    }

    @Test
    fun threeDSecureIsCompletedOnTheBanksPage() {
        Openpay.approveCards = true
        val activity = reservedFor("openpay-3ds")
        activity.enterCard()
        activity.confirm()
        activity.followProviderPage()
        activity.bought()
    }

    @Test
    fun payPalCancelledOnItsPageGoesBackToTheProvidersThenPays() {
        val activity = reservedFor("paypal-api")
        activity.confirm()
        // The "?cancel" variant of the provider page makes PayPal report a user cancellation.
        // After the alert, the provider is chosen again and the second confirm passes useWallet =
        // null.
        activity.followProviderPage("?cancel")
        val alert = activity.supportFragmentManager.alert()
        assertEquals("Pago cancelado por el usuario", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        alert.press()
        activity.pay("paypal-api")
        activity.confirm(useWallet = null)
        activity.followProviderPage()
        activity.bought()
    }

    @Test
    fun payPalPlusPaysWithThePayerItsPageGives() {
        val activity = reservedFor("paypal-plus")
        activity.confirm()
        activity.until<PurchaseStep.WebPayment>()
        val page = activity.page as WebPaymentValidationFragment
        val webView = page.requireView().findViewById<WebView>(R.id.wbPayPal)
        assertEquals("file:///android_asset/paypalplus.html", shadowOf(webView).lastLoadedUrl)
        // Robolectric does not run page loads, so onPageFinished is called by hand. The client's
        // answer is the script that hands the PayPal checkout URL to the page's paypalPlus
        // function.
        shadowOf(webView).webViewClient.onPageFinished(webView, "file:///android_asset/paypalplus.html")
        assertTrue("${shadowOf(webView).webViewClient}", shadowOf(webView).lastEvaluatedJavascript.startsWith("javascript:paypalPlus('https://www.sandbox.paypal.com/checkoutnow?token="))
        (shadowOf(webView).getJavascriptInterface("Android") as WebPaymentValidationFragment.PayPalPlusInterface).getPayerID("PAYER-7")
        val code = activity.bought()
        // Ticket barcodes begin with the digits of the purchase code, so only those digits are
        // kept: a code like "AB-12" would give the prefix "12".
        assertTrue(orders().any { order -> order.tickets.any { it.barcode!!.startsWith(code.filter { c -> c.isDigit() }) } })
    }

    @Test
    fun kreditoGoesThroughItsPageToTheTransferDetails() {
        val activity = reservedFor("kredito-api")
        activity.confirm()
        activity.followProviderPage()
        activity.until<PurchaseStep.KreditoDetails>()
        // Waits for both the Kredito fragment and an 18-character CLABE. The amount checked below
        // is 280 × 1.08 = 302.40, divided by 4 = 75.60.
        TestApp.idleUntil { activity.page is KreditoConfirmationFragment && activity.page.view?.findViewById<TextView>(R.id.tvClabe)?.text?.length == 18 }
        val details = activity.page.requireView()
        assertTrue(details.findViewById<TextView>(R.id.tvClabe).text.startsWith("646180"))
        // a quarter of $280 and Kredito's 8%
        assertEquals("$75.60", details.findViewById<TextView>(R.id.tvAmount).text.toString())
    }
}
