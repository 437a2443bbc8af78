/*
 * Turns each purchase step it is handed into screen changes. It swaps the activity's step fragment
 * and stores a new PurchaseUIController in the purchase view model's uiController, which describes
 * the bottom button. It also toggles the header menu icon, the omit button and the original price
 * label directly on the activity's views. Several button actions and icon listeners write a new
 * value back into purchaseStep, so one step leads to the next and re-enters invoke. The
 * payment-detail steps and the summary cancel the activity's timer first, and any step not listed
 * falls into an empty branch that leaves the screen as it was.
 */
package com.sollezo.tickets.ui.purchase

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sollezo.core.ui.auth.SollezoLoginActivity
import com.sollezo.core.ui.document.DocumentFragment
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.ui.cards.BMCardsFragment
import com.sollezo.tickets.ui.cards.CardFragment
import com.sollezo.tickets.ui.extras.SeatExtrasFragment
import com.google.android.material.button.MaterialButton

internal class PurchaseStepObserver(private val purchaseActivity: PurchaseActivity): (PurchaseStep) -> Unit {

    override fun invoke(step: PurchaseStep) {
        when(step){
            is PurchaseStep.Promotions -> {
                // INVISIBLE keeps the icon's layout space, whereas VenueList uses GONE and frees
                // it.
                purchaseActivity.findViewById<ImageView>(R.id.ivMenuAction).visibility = View.INVISIBLE
                purchaseActivity.setStepFragment(PromotionsFragment())
                purchaseActivity.findViewById<MaterialButton>(R.id.btnOmit).visibility = View.VISIBLE
                // The button starts disabled, and once enabled it asks the activity for the venue
                // through getVenue.
                purchaseActivity.purchaseViewModel.uiController.value = PurchaseUIController(buttonEnabled = false, buttonAction = { purchaseActivity.getVenue() })
            }
            is PurchaseStep.Venue -> {
                // The omit button, which only the promotions step shows, is hidden again from here
                // on.
                purchaseActivity.findViewById<MaterialButton>(R.id.btnOmit).visibility = View.GONE
                purchaseActivity.findViewById<ImageView>(R.id.ivMenuAction).visibility = View.VISIBLE
                purchaseActivity.findViewById<ImageView>(R.id.ivMenuAction).setImageResource(R.drawable.ic_list)
                // The list icon switches to VenueZones, and VenueZones sets the icon back to the
                // venue image with a listener that returns here, so repeated taps alternate
                // between the two steps.
                purchaseActivity.findViewById<ImageView>(R.id.ivMenuAction).setOnClickListener(
                    object: View.OnClickListener{
                        override fun onClick(view: View?) {
                            purchaseActivity.purchaseViewModel.purchaseStep.value = PurchaseStep.VenueZones
                        }
                    }
                )
                purchaseActivity.setStepFragment(VenueFragment.newInstance())
                // Pressing the button, once it is enabled, moves the flow to Section.
                purchaseActivity.purchaseViewModel.uiController.value = PurchaseUIController(buttonEnabled = false, buttonAction = { purchaseActivity.purchaseViewModel.purchaseStep.value = PurchaseStep.Section })
            }
            is PurchaseStep.VenueList -> {
                purchaseActivity.findViewById<MaterialButton>(R.id.btnOmit).visibility = View.GONE
                purchaseActivity.findViewById<ImageView>(R.id.ivMenuAction).visibility = View.GONE
                purchaseActivity.setStepFragment(BMVenueListFragment.newInstance())
                // If the account view model has no public key, the button opens the login activity
                // instead of making a reservation, which is the same check Section uses.
                purchaseActivity.purchaseViewModel.uiController.value = PurchaseUIController(buttonEnabled = false, buttonAction = {
                    if (purchaseActivity.accountViewModel.getPublicKey() != null)
                        purchaseActivity.setReservation()
                    else
                        SollezoLoginActivity.start(purchaseActivity)
                })
            }
            is PurchaseStep.VenueZones -> {
                // This step leaves uiController and the icon's visibility untouched, so the button
                // keeps whatever the previous step set, for example the disabled Section action
                // when coming from Venue.
                purchaseActivity.findViewById<ImageView>(R.id.ivMenuAction).setImageResource(R.drawable.ic_venue)
                // Tapping returns to Venue, which restores the list icon and its listener.
                purchaseActivity.findViewById<ImageView>(R.id.ivMenuAction).setOnClickListener {
                    purchaseActivity.purchaseViewModel.purchaseStep.value = PurchaseStep.Venue
                }
                purchaseActivity.setStepFragment(VenueZonesFragment.newInstance())
            }
            PurchaseStep.Section -> {
                purchaseActivity.findViewById<TextView>(R.id.tvOriginalPrice).visibility = View.GONE
                purchaseActivity.findViewById<ImageView>(R.id.ivMenuAction).visibility = View.INVISIBLE
                // With a null section no fragment is swapped in, but uiController is still
                // replaced below.
                purchaseActivity.purchaseViewModel.section.value?.let { section ->
                    val fragment: Fragment = when {
                        // Only a value of exactly 1 gives the numbered layout, and any other
                        // value, such as 0 or 2, gives the unnumbered one.
                        section.numbered == 1 -> SectionFragment.newInstance()
                        else -> UnnumberedSectionFragment.newInstance()
                    }
                    purchaseActivity.setStepFragment(fragment)
                }
                // Only buttonAction is given, so every other button field takes
                // PurchaseUIController's defaults.
                purchaseActivity.purchaseViewModel.uiController.value = PurchaseUIController(buttonAction = {
                        if (purchaseActivity.accountViewModel.getPublicKey() != null)
                            purchaseActivity.setReservation()
                        else
                            SollezoLoginActivity.start(purchaseActivity)
                    })
            }
            PurchaseStep.Extras -> {
                // The dialog view model is told of success before the extras fragment is shown.
                purchaseActivity.bmDialogViewModel.onSuccess()
                purchaseActivity.setStepFragment(SeatExtrasFragment.newInstance())
            }
            PurchaseStep.TransactionProviders -> {
                purchaseActivity.setStepFragment(TransactionProvidersFragment.newInstance())
                // No buttonAction is supplied, so the action falls back to the controller's
                // default while the button shows the next label disabled.
                purchaseActivity.purchaseViewModel.uiController.value =
                    PurchaseUIController(
                        buttonText = purchaseActivity.getString(R.string.next),
                        buttonEnabled = false
                    )
                // The original price label is hidden here as well as in Section.
                purchaseActivity.findViewById<TextView>(R.id.tvOriginalPrice).visibility = View.GONE
            }
            PurchaseStep.UserCards -> {
                purchaseActivity.setStepFragment(BMCardsFragment())
                purchaseActivity.purchaseViewModel.uiController.value = PurchaseUIController(buttonEnabled = false)
            }
            is PurchaseStep.CardInfo -> {
                // The addingCard flag carried by the step decides how CardFragment is set up.
                purchaseActivity.setStepFragment(CardFragment.newInstance(step.addingCard))
                purchaseActivity.purchaseViewModel.uiController.value = PurchaseUIController(buttonEnabled = false)
            }
            is PurchaseStep.Confirmation -> {
                purchaseActivity.setStepFragment(ConfirmationFragment.newInstance())
                // The title is a literal string rather than a resource, and the button is enabled
                // at once.
                purchaseActivity.purchaseViewModel.uiController.value =
                    PurchaseUIController(
                        title = "Confirmación",
                        bottomBarVisible = true,
                        buttonEnabled = true
                    )
            }
            is PurchaseStep.WebPayment -> {
                purchaseActivity.setStepFragment(WebPaymentValidationFragment.newInstance(step.url, step.operationID, step.paymentID))
                // The URL and both IDs from the step are forwarded, and the bottom bar is hidden
                // while validation runs.
                purchaseActivity.purchaseViewModel.uiController.value = PurchaseUIController(bottomBarVisible = false)
            }
            is PurchaseStep.OxxoDetails -> {
                // The timer is stopped before the payment details appear, as in the other detail
                // steps and the summary.
                purchaseActivity.cancelTimer()
                purchaseActivity.setStepFragment(OxxoPayConfirmationFragment.newInstance(step.response))
            }
            is PurchaseStep.OxxoDetails -> {
                purchaseActivity.cancelTimer()
                purchaseActivity.setStepFragment(OxxoPayConfirmationFragment.newInstance(step.response))
            }
            is PurchaseStep.KreditoDetails -> {
                purchaseActivity.cancelTimer()
                purchaseActivity.setStepFragment(KreditoConfirmationFragment.newInstance())
                // Only bottomBarVisible is set, so every button field takes its default.
                purchaseActivity.purchaseViewModel.uiController.value = PurchaseUIController(bottomBarVisible = true)
            }
            is PurchaseStep.OpenpaySpeiDetails -> {
                purchaseActivity.cancelTimer()
                // With a null URL no document fragment is shown, but the button still becomes a
                // close action.
                step.response.url?.let {
                    purchaseActivity.setStepFragment(DocumentFragment.newInstance(document = it, isZoom = true, showDownloadButton = true))
                }
                // The close button simply triggers the activity's back handling.
                purchaseActivity.purchaseViewModel.uiController.value = PurchaseUIController(buttonEnabled = true, buttonText = purchaseActivity.getString(R.string.bm_purchase_close), buttonAction = { purchaseActivity.onBackPressed() })
            }
            PurchaseStep.PurchaseSummary -> {
                purchaseActivity.cancelTimer()
                // RESULT_OK is set before the summary appears, so the caller receives it whenever
                // the activity finishes afterwards.
                purchaseActivity.setResult(Activity.RESULT_OK)
                purchaseActivity.setStepFragment(PurchaseSummaryFragment.newInstance())
                purchaseActivity.purchaseViewModel.uiController.value = PurchaseUIController(buttonEnabled = true, buttonText = purchaseActivity.getString(R.string.bm_purchase_close), buttonAction = { purchaseActivity.onBackPressed() })
            }
            else -> {
            }
        }
    }
}
