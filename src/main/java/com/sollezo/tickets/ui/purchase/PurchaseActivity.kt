/*
 * Runs a multi-step ticket purchase: the activity observes PurchaseViewModel's LiveData and
 * mirrors the venue, reservation, UI-controller and step changes in its views, and
 * PurchaseStepObserver receives each step change. Back presses walk the steps in reverse, clearing
 * the view-model state each step had set, and can delete the reservation or leave the activity. A
 * reservation starts a once-per-second countdown on a Handler. onPause stops it, onResume rebuilds
 * it from the expiration time, and when it runs out the activity finishes with RESULT_CANCELED.
 * start() launches the activity for a result, with the PurchaseInput as an extra.
 */
package com.sollezo.tickets.ui.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.auth.SollezoLoginActivity
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseInput
import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.viewmodels.PurchaseViewModel

import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_purchase.*

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Activity que contiene el flujo de compra
 */
internal class PurchaseActivity : SollezoActivity() {

    /**
     * Read under ARG_PURCHASE_INPUT, the same key start() puts the extra under, so the activity
     * needs to be launched through start().
     */
    private val purchaseInput by argument<PurchaseInput>(ARG_PURCHASE_INPUT)
    internal val accountViewModel by viewModel<AccountViewModel>()
    /**
     * The view model is built lazily with purchaseInput as its Koin parameter, so the input is
     * read the first time the view model is touched.
     */
    internal val purchaseViewModel by viewModel<PurchaseViewModel> { parametersOf(purchaseInput) }

    /**
     * This is non-null only while a countdown is scheduled. cancelTimer() nulls it, and onResume
     * uses that null to decide whether to restart.
     */
    private var timerHandler: Handler? = null
    /**
     * Seconds left until the reservation expires. Each timer tick decrements it before checking
     * it.
     */
    private var mSecondsLeft = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        btnOmit.setOnClickListener {
            purchaseViewModel.purchaseStep.value = PurchaseStep.Venue
        }

        // The event name is only a first title. A later uiController title overwrites it.
        purchaseViewModel.venue.nonNullObserve(this) {
            tvTitle.text = it.event?.name
        }

        purchaseViewModel.reservation.observe(this, Observer {
            if (it != null) {
                // The expiration is compared in epoch seconds, so the current millis are divided
                // by 1000. For example, an expiration 125 s ahead gives 125.
                mSecondsLeft = (it.expiration - (Date().time / 1000L)).toInt()
                timerHandler = Handler()
                // This first post runs right away, so the display starts at one second less than
                // the computed value.
                timerHandler?.post(timerRunnable)
            } else {
                cancelTimer()
            }
        })

        accountViewModel.user.nonNullObserve(this) {
            // Each non-null user triggers a card fetch, which CardInfo's back handling later reads
            // through accountViewModel.cards.
            accountViewModel.getUserCards(NoOpCardsResponseHandler)
        }

        // Only the non-null fields of the controller are applied, so a null field leaves that view
        // as the last controller set it.
        purchaseViewModel.uiController.nonNullObserve(this) {

            it.title?.run {
                tvTitle.text = this
            }

            it.infoText?.run {
                tvPurchaseInfo.text = this
            }

            it.originalPrice?.run {
                SpannableString(this).also {
                    // The strikethrough spans the whole price string.
                    it.setSpan(StrikethroughSpan(), 0, it.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tvOriginalPrice.text = it
                }
                // The original-price view is only ever made visible in this observer.
                tvOriginalPrice.visibility = View.VISIBLE
            }

            it.totalText?.run {
                tvPurchaseTotal.text = this
            }

            it.textVisible?.run {
                val visibility = if (this) {
                    View.VISIBLE
                } else {
                    // INVISIBLE keeps the info and total views' space in the layout, unlike the
                    // bottom bar, which uses GONE and collapses.
                    View.INVISIBLE
                }

                tvPurchaseInfo.visibility = visibility
                tvPurchaseTotal.visibility = visibility
            }

            it.bottomBarVisible?.run {
                bottomBarLayout.visibility = if (this) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            it.buttonText?.run {
                btnNext.text = this
            }

            it.buttonEnabled?.run {
                btnNext.isEnabled = this
            }

            it.buttonAction?.run {
                // A new listener replaces the previous one on each controller that carries an
                // action.
                btnNext.setOnClickListener(ButtonActionClickListener(this))
            }

        }

        purchaseViewModel.purchaseStep.nonNullObserve(this, PurchaseStepObserver(this))

        getVenue()
    }

    internal fun getVenue() {
        // The dialog closes through onSuccess only when a venue arrives, or through onError when
        // an error is present.
        bmDialogViewModel.show(getString(R.string.getting_venue), false, true)

        purchaseViewModel.getVenue {
            val (venue, error) = it
            if (venue != null) {
                bmDialogViewModel.onSuccess()
            }
            error?.run {
                bmDialogViewModel.onError(this)
            }
        }
    }

    override fun onBackPressed() {
        // Each step goes back to the step before it and clears the selections made on the current
        // step. Any step not listed here falls through to the default back behavior.
        when (purchaseViewModel.purchaseStep.value) {
            PurchaseStep.Venue, PurchaseStep.VenueList -> {
                val promos = purchaseViewModel.venue.value?.promos

                // With no promos there is no earlier step to return to, so the activity closes.
                // Otherwise the chosen promotion is dropped and the promotions step is shown
                // again.
                if (promos.isNullOrEmpty()) {
                    super.onBackPressed()
                } else {
                    purchaseViewModel.clearPromotion()
                    purchaseViewModel.purchaseStep.value = PurchaseStep.Promotions
                }
            }

            PurchaseStep.Section -> {
                purchaseViewModel.clearSeats()
                purchaseViewModel.clearSectionWithSeats()

                // A venueType of 3 skips the Venue step on the way back and follows the same promo
                // rule as Venue.
                if (purchaseViewModel.venueType == 3) {
                    val promos = purchaseViewModel.venue.value?.promos

                    if (promos.isNullOrEmpty()) {
                        super.onBackPressed()
                    } else {
                        purchaseViewModel.clearPromotion()
                        purchaseViewModel.purchaseStep.value = PurchaseStep.Promotions
                    }
                } else {
                    purchaseViewModel.purchaseStep.value = PurchaseStep.Venue
                }
            }

            PurchaseStep.Extras -> {
                purchaseViewModel.clearExtras()
                // Going back from Extras always deletes the reservation.
                deleteReservation()
            }

            PurchaseStep.TransactionProviders -> {
                val extras = purchaseViewModel.reservation.value?.event?.extras

                // With no extras, the Extras step was skipped on the way forward, so going back
                // deletes the reservation directly.
                if (extras.isNullOrEmpty()) {
                    deleteReservation()
                } else {
                    purchaseViewModel.purchaseStep.value = PurchaseStep.Extras
                }
            }

            is PurchaseStep.UserCards -> {
                purchaseViewModel.selectedCard = null
                purchaseViewModel.purchaseStep.value = PurchaseStep.TransactionProviders
            }

            is PurchaseStep.CardInfo -> {
                purchaseViewModel.selectedCard = null
                // Back from CardInfo goes to the saved-cards list only when the user has cards.
                // Otherwise it goes to TransactionProviders.
                purchaseViewModel.purchaseStep.value = if (accountViewModel.cards.value.isNullOrEmpty()) {
                    PurchaseStep.TransactionProviders
                } else {
                    PurchaseStep.UserCards
                }
            }

            is PurchaseStep.Confirmation -> {
                // All payment choices are reset, and the controller is replaced by one that
                // carries only the event name, so its other fields are null and leave those views
                // as they were.
                purchaseViewModel.cvv = null
                purchaseViewModel.useBalance = null
                purchaseViewModel.selectedCard = null
                purchaseViewModel.token = null
                purchaseViewModel.purchaseStep.value = PurchaseStep.TransactionProviders
                purchaseViewModel.uiController.value = PurchaseUIController(
                    title = purchaseViewModel.reservation.value?.event?.name
                )
            }

            is PurchaseStep.WebPayment -> {
                purchaseViewModel.purchaseStep.value = PurchaseStep.Confirmation
            }

            PurchaseStep.VenueZones -> {
                purchaseViewModel.purchaseStep.value = PurchaseStep.Venue
            }

            else -> super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A successful login from SollezoLoginActivity goes straight on to creating the
        // reservation.
        if (requestCode == SollezoLoginActivity.REQUEST_SOLLEZO_LOGIN && resultCode == Activity.RESULT_OK) {
            setReservation()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopping here nulls timerHandler, which lets onResume restart the countdown.
        cancelTimer()
    }

    override fun onResume() {
        super.onResume()
        // the countdown goes on from the reservation's expiration after a pause
        purchaseViewModel.reservation.value?.takeIf { timerHandler == null }?.let {
            mSecondsLeft = (it.expiration - (Date().time / 1000L)).toInt()
            timerHandler = Handler()
            timerHandler?.post(timerRunnable)
        }
    }

    internal fun setStepFragment(fragment: Fragment) {
        // Each step fragment replaces the one in purchaseContainer, with no back stack entry
        // added.
        supportFragmentManager.beginTransaction()
            .also {
                it.replace(R.id.purchaseContainer, fragment)
            }
            .commit()
    }

    internal fun setReservation() {
        bmDialogViewModel.show(getString(R.string.creating_reservation), false, true)

        purchaseViewModel.setReservation {
            // An error and a reservation are each handled when present.
            val (reservation, error) = it

            error?.run {
                bmDialogViewModel.onError(this)
            }

            reservation?.run {
                // The next step depends on the event's extras: with extras it goes to Extras, and
                // without them it goes straight to TransactionProviders.
                purchaseViewModel.purchaseStep.value = if (event.extras.isNullOrEmpty()) {
                    PurchaseStep.TransactionProviders
                } else {
                    PurchaseStep.Extras
                }
            }
        }
    }

    private fun deleteReservation() {
        bmDialogViewModel.show(getString(R.string.deleting_reservation), false, true)

        // After the reservation is deleted, provider choices and section quantities are cleared. A
        // venueType of 2 returns to VenueList, and any other value returns to Section.
        purchaseViewModel.deleteReservation {
            bmDialogViewModel.onSuccess()
            purchaseViewModel.clearSelectedProvider()
            purchaseViewModel.clearTransactionProviders()
            purchaseViewModel.sectionQuantityMap.clear()
            purchaseViewModel.purchaseStep.value = if (purchaseViewModel.venueType == 2) {
                PurchaseStep.VenueList
            } else {
                PurchaseStep.Section
            }
        }
    }

    internal fun cancelTimer() {
        // This does nothing when no countdown is running. It removes pending ticks, nulls the
        // handler and blanks the timer text.
        timerHandler?.run {
            removeCallbacks(timerRunnable)
            timerHandler = null
            tvTimer.text = ""
        }
    }

    private val timerRunnable = object : Runnable {
        override fun run() {
            // The count drops before the check. For example, 125 becomes 124 and is shown as
            // "2:04", and the next tick follows one second later.
            mSecondsLeft--
            if (mSecondsLeft > 0) {
                val sec = mSecondsLeft % 60
                val minutes = mSecondsLeft / 60

                tvTimer.text = String.format(Locale.getDefault(), "%d:%02d", minutes, sec)
                timerHandler?.postDelayed(this, 1000)
            } else {
                // When the count reaches zero, the activity finishes with RESULT_CANCELED and
                // returns the launching intent as the result data.
                cancelTimer()
                setResult(Activity.RESULT_CANCELED, intent)
                finish()
            }
        }
    }

    companion object {

        /**
         * Request code cuando se realiza una compra de un boleto
         */
        const val REQUEST_CODE_PURCHASE = 45086

        /**
         * Argumentos de la actividad
         */
        private const val ARG_PURCHASE_INPUT = "PURCHASE_INPUT"

        /**
         * Inicia la actividad para comprar un Boleto
         */
        fun start(callingActivity: FragmentActivity?, purchaseInput: PurchaseInput) {
            // A null calling activity means nothing is launched. The result comes back under
            // REQUEST_CODE_PURCHASE.
            callingActivity?.run {
                startActivityForResult(
                    Intent(
                        this,
                        PurchaseActivity::class.java
                    ).putExtra(ARG_PURCHASE_INPUT, purchaseInput),
                    REQUEST_CODE_PURCHASE
                )
            }
        }
    }
}
