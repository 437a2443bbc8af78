/*
 * Lists the events covered by a purchase's memberships and opens ticket details for the chosen
 * event. Tickets from every membership are flattened into one list and grouped by their event. The
 * groups go to the adapter as event-to-tickets pairs. A tap returns that event's tickets, which
 * are forwarded with the purchase to the details screen. The purchase comes from the argument
 * delegate under the same key that start stores it under.
 */
package com.sollezo.core.ui.orders.memberships

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.models.Ticket
import com.sollezo.core.models.UserPurchase
import com.sollezo.core.ui.orders.tickets.TicketDetailsActivity

class MembershipEventsActivity : AppCompatActivity() {

    private val purchase by argument<UserPurchase>(ARG_PURCHASE)

    /**
     * groupBy keeps each event at the position of its first ticket, so rows follow ticket order.
     * Tickets whose events are equal share one row.
     */
    private val membershipTicketAdapter: MembershipEventAdapter by lazy {
        MembershipEventAdapter(
            purchase.memberships.flatMap { it.tickets }.groupBy { it.event }
                .toList(), this::onEventClicked
        )
    }

    companion object {
        private const val ARG_PURCHASE = "PURCHASE"

        @JvmStatic
        fun start(callingActivity: FragmentActivity, purchase: UserPurchase) {
            callingActivity.startActivity(
                Intent(callingActivity, MembershipEventsActivity::class.java)
                    .putExtra(ARG_PURCHASE, purchase)
            )
        }
    }

    private fun onEventClicked(tickets: List<Ticket>) {
        TicketDetailsActivity.start(this, purchase, tickets)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_membership_tickets)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        // Assigning the adapter is the first read of the lazy property, so the grouping runs here.
        findViewById<RecyclerView>(R.id.rvMembershipTickets).adapter = membershipTicketAdapter
    }
}
