/*
 * Shows one pager page per ticket of a purchase, with a page indicator and a toolbar back button.
 * start puts the purchase and the tickets, as an array, into the launching intent under
 * ARG_PURCHASE and ARG_TICKETS. The delegated properties read them back by those same keys, so the
 * keys and the array type must stay in step.
 */
package com.sollezo.core.ui.orders.tickets

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.models.Ticket
import com.sollezo.core.models.UserPurchase
import com.sollezo.core.ui.custom.ViewPagerIndicator

class TicketDetailsActivity : AppCompatActivity() {

    private val purchase by argument<UserPurchase>(ARG_PURCHASE)
    private val tickets by argument<Array<Ticket>>(ARG_TICKETS)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_details)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // The indicator is attached after the adapter is set, so it binds to a pager that already
        // has its pages.
        findViewById<ViewPager>(R.id.vpTickets).adapter = TicketPagerAdapter()
        findViewById<ViewPagerIndicator>(R.id.pagerIndicator).setUpWithViewPager(
            findViewById<ViewPager>(R.id.vpTickets)
        )
    }

    /**
     * With this behaviour only the visible ticket fragment is resumed and off-screen pages stay at
     * most started; the state-based adapter can destroy distant pages and recreate them from saved
     * state.
     */
    private inner class TicketPagerAdapter :
        FragmentStatePagerAdapter(
            supportFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {

        /**
         * Each page gets the shared purchase plus the ticket at its index.
         */
        override fun getItem(position: Int): Fragment =
            TicketFragment.newInstance(purchase, tickets[position])

        override fun getCount() = tickets.size
    }

    companion object {
        const val ARG_PURCHASE = "PURCHASE"
        const val ARG_TICKETS = "TICKETS"

        @JvmStatic
        fun start(context: Context, purchase: UserPurchase, tickets: List<Ticket>) {
            // Tickets are converted to an array because the activity reads ARG_TICKETS back as
            // Array<Ticket>.
            context.startActivity(
                Intent(context, TicketDetailsActivity::class.java)
                    .putExtra(ARG_PURCHASE, purchase)
                    .putExtra(ARG_TICKETS, tickets.toTypedArray())
            )
        }
    }
}
