/*
 * Lists the user's purchases from the AccountViewModel shared with the activity and opens details
 * for a tapped one. A purchase with any membership opens the membership events screen, and any
 * other purchase opens its tickets. The Koin property ALLOW_LINK_MEMBERSHIP decides whether the
 * link-purchase button shows, and it is hidden when the property is unset. The adapter is refilled
 * each time the purchases LiveData delivers an update.
 */
package com.sollezo.core.ui.orders.tickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.sollezo.core.R
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.orders.memberships.MembershipEventsActivity
import com.sollezo.core.viewmodels.AccountViewModel
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The user's ticket and membership purchases; a membership opens its events, a purchase its tickets.
 */
class TicketsFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = TicketsFragment()
    }

    private val viewModel: AccountViewModel by sharedViewModel()

    /**
     * Lazy on the fragment, so a recreated view gets the same adapter along with the items it
     * already holds.
     */
    private val ticketAdapter by lazy {
        TicketAdapter { purchase ->
            if (purchase.memberships.isNotEmpty()) MembershipEventsActivity.start(requireActivity(), purchase)
            else TicketDetailsActivity.start(requireContext(), purchase, purchase.tickets)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bm_tickets, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvTickets).adapter = ticketAdapter
        view.findViewById<MaterialButton>(R.id.btnLinkPurchase).apply {
            // Defaults to false, so the button is GONE unless the property is set to true.
            visibility = if (getKoin().getProperty("ALLOW_LINK_MEMBERSHIP", false)) View.VISIBLE else View.GONE
            setOnClickListener { LinkPurchaseActivity.start(requireContext()) }
        }
        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed
        // and is not added twice when the view is created again.
        viewModel.purchases.nonNullObserve(viewLifecycleOwner) { ticketAdapter.setItems(requireContext(), it) }
    }
}
