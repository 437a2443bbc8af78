/*
 * Shows a list of events in a RecyclerView backed by a ViewModel scoped to the host activity, and
 * sends a tapped event to a normal purchase or a pre-sale screen. When the view is created it
 * attaches the adapter, observes the events LiveData, shows the refresh spinner and calls
 * loadEvents. Each emission replaces the adapter data, toggles the empty label and stops the
 * spinner. A tap stores the event in selectedEvent, which openPurchase and openPreSale then read,
 * so it must be set before either runs. Pre-sale needs a user public key; without one, login is
 * offered, and a successful login result calls openPreSale again.
 */
package com.sollezo.tickets.ui.events

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.services.SollezoMemoryService
import com.sollezo.core.ui.auth.SollezoLoginActivity
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseInput
import com.sollezo.tickets.ui.presale.PreSaleActivity
import com.sollezo.tickets.ui.purchase.PurchaseActivity
import com.sollezo.tickets.viewmodels.EventsViewModel
import com.google.android.material.appbar.AppBarLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EventsFragment: Fragment() {

    companion object {
        private const val ARG_SHOW_TOOLBAR = "SHOW_TOOLBAR"

        @JvmStatic
        fun newInstance(showToolbar: Boolean = false) = EventsFragment().withArguments(
            ARG_SHOW_TOOLBAR to showToolbar
        )
    }

    // dependency injection
    private val bmMemoryServices: SollezoMemoryService by inject()

    /**
     * Obtained with sharedViewModel, so the events list and selectedEvent live in the
     * activity-scoped instance rather than in this fragment.
     */
    internal val eventsViewModel: EventsViewModel by sharedViewModel()

    // arguments
    private val showToolbar by argument<Boolean>(ARG_SHOW_TOOLBAR)

    // properties
    private val eventAdapter by lazy {
        EventsAdapter(
            onEventClick = {
                eventsViewModel.selectedEvent = it
                // timestamps are compared in seconds
                val currentTimestamp = System.currentTimeMillis() / 1000
                if(it.showPromotion > 0 && it.promotionDate != null && it.promotionDate < currentTimestamp && it.startSaleDate < currentTimestamp && it.status != 2) {
                    // Reached when the promotion is on and its date has passed, the normal sale
                    // has started, and status isn't 2, so both flows are open and the user picks
                    // one. For example, with now=1000, promotionDate=900, startSaleDate=950 and
                    // status=1 this dialog shows; with startSaleDate=1200 only the last branch
                    // matches.
                    BMGenericDialogFragment.newInstance(
                        DialogSettings(
                            DialogType.ALERT,
                            getString(R.string.event_options_message),
                            getString(R.string.event_options),
                            true,
                            positiveButton = DialogButton(getString(R.string.pre_sale)) {
                                openPreSale()
                            },
                            negativeButton = DialogButton(getString(R.string.normal_sale)) {
                                openPurchase()
                            }
                        )
                    ).show(childFragmentManager, BMGenericDialogFragment.TAG)
                } else if(it.startSaleDate < currentTimestamp && it.status != 2) {
                    // Normal sale only: the sale has started and status isn't 2, but no promotion
                    // has begun.
                    openPurchase()
                } else if(it.showPromotion > 0 && it.promotionDate != null && it.promotionDate < currentTimestamp) {
                    // Pre-sale only, for example when status is 2 or the normal sale hasn't
                    // started yet; if no branch matches, the tap only sets selectedEvent.
                    openPreSale()
                }
            }
        )
    }

    // region activity_implementation

     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_events, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar is hidden unless the caller passed true, since newInstance defaults the
        // argument to false.
        requireView().findViewById<AppBarLayout>(R.id.appBar).visibility = if(showToolbar) View.VISIBLE else View.GONE

        requireView().findViewById<RecyclerView>(R.id.rvEvents).apply {
            adapter = eventAdapter
        }

        // Every non-null list replaces the adapter data, shows tvEmpty only when the list is
        // empty, and ends the spinner started below or by a swipe.
        eventsViewModel.events.nonNullObserve(this) {
            eventAdapter.events = it
            requireView().findViewById<TextView>(R.id.tvEmpty)?.visibility = if(it.isEmpty()) View.VISIBLE else View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.let {
            it.setColorSchemeColors(
                ContextCompat.getColor(requireContext(), com.sollezo.core.R.color.bm_colorAccent),
                ContextCompat.getColor(requireContext(), com.sollezo.core.R.color.bm_colorPrimary),
                ContextCompat.getColor(requireContext(), com.sollezo.core.R.color.bm_colorAccent)
            )
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            eventsViewModel.loadEvents()
        }
        // The spinner is turned on before the first load and turned off by the observer when
        // events arrive.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        eventsViewModel.loadEvents()
     }

    // endregion

    private fun openPurchase() {
        // The selected event's id is passed to the purchase screen as a string.
        PurchaseActivity.start(activity, PurchaseInput(eventID = eventsViewModel.selectedEvent?.id.toString()))
    }

    private fun openPreSale() {
        // A missing user and a null or empty publicKey both lead to the login prompt.
        if(bmMemoryServices.bmUser?.publicKey.isNullOrEmpty()) {
            BMGenericDialogFragment.newInstance(
                DialogSettings(
                    DialogType.ALERT,
                    getString(R.string.event_pre_sale_message),
                    getString(R.string.pre_sale),
                    true,
                    positiveButton = DialogButton(getString(R.string.accept)) {
                        // The login outcome comes back through onActivityResult below, which
                        // retries this method on success.
                        SollezoLoginActivity.startFromFragment(this)
                    }
                )
            ).show(childFragmentManager, BMGenericDialogFragment.TAG)
        } else {
            // The !! relies on the tap handler having set selectedEvent, including when this is
            // re-entered after login.
            PreSaleActivity.start(activity, eventsViewModel.selectedEvent!!)
        }
    }

    // region activity_result

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only RESULT_OK from login reopens pre-sale; any other result code is ignored.
            SollezoLoginActivity.REQUEST_SOLLEZO_LOGIN -> when (resultCode) {
                Activity.RESULT_OK -> {
                    openPreSale()
                }
            }
        }
    }

    // endregion

}
