/*
 * Builds a sectioned list of a user's purchases for a RecyclerView. setItems splits the purchases
 * into an upcoming group and a past group, puts a localized header string before each group, and
 * stores everything in one mixed list. Whether an entry is a String or a UserPurchase picks its
 * view type, so creation and binding depend on headers and purchases being told apart. At bind
 * time, purchase rows redo the upcoming/past test to dim past rows, and they read the entry before
 * them to decide on a divider.
 */
package com.sollezo.core.ui.orders.tickets

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.core.R
import com.sollezo.core.extensions.dp_i
import com.sollezo.core.extensions.setPaddingHorizontal
import com.sollezo.core.extensions.setPaddingVertical
import com.sollezo.core.models.UserPurchase

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class TicketAdapter(private val onPurchaseClicked: (UserPurchase) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds header strings and UserPurchase objects in display order; it is rebuilt by setItems
     * and read by position from both holders.
     */
    private val items: MutableList<Any> = mutableListOf()

    fun setItems(context: Context, userPurchases: List<UserPurchase>) {
        items.clear()

        // One timestamp is taken so every purchase in this rebuild is compared against the same
        // instant.
        val currentTimeMillis = System.currentTimeMillis()
        // endSaleDate is in seconds and is scaled to milliseconds before comparing, e.g. 1,700
        // becomes 1,700,000 ms.
        fun isPastEvent(userPurchase: UserPurchase) =
            currentTimeMillis >= userPurchase.event.endSaleDate * 1000
        // True when any ticket of any membership still has a sale end in the future; a purchase
        // with no memberships yields false.
        fun hasOpenTicket(userPurchase: UserPurchase) =
            userPurchase.memberships.any {
                it.tickets.any { ticket ->
                    currentTimeMillis < ticket.event.endSaleDate * 1000
                }
            }

        // Upcoming: the event's sale is still open or any membership ticket is still on sale
        val nextEvents = userPurchases
            .filterNot { !hasOpenTicket(it) && isPastEvent(it) }
            .sortedByDescending { it.event.date }
        // Everything not kept as upcoming; list subtraction removes by equality, so a purchase
        // equal to an upcoming one also drops out of this group.
        val pastEvents = (userPurchases - nextEvents)
            .sortedByDescending { it.event.date }

        // A header is added only for a non-empty group; with two upcoming and one past purchase
        // the list becomes header, A, B, header, C, five entries in total.
        if (nextEvents.isNotEmpty()) {
            items.add(context.getString(R.string.next_events))
            items.addAll(nextEvents)
        }

        if (pastEvents.isNotEmpty()) {
            items.add(context.getString(R.string.past_events))
            items.addAll(pastEvents)
        }

        // The whole list is replaced, so every row is rebound.
        notifyDataSetChanged()
    }

    /**
     * Header strings are the only non-purchase entries, so they map to the section type.
     */
    override fun getItemViewType(position: Int) =
        if (items[position] is UserPurchase) VIEW_TYPE_TICKET else VIEW_TYPE_SECTION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_TICKET) {
            TicketPurchaseHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.bm_item_ticket_purchase, parent, false)
            )
        } else {
            // Headers are built in code as a full-width TextView instead of being inflated from a
            // layout.
            SectionHolder(
                TextView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    typeface = ResourcesCompat.getFont(context, R.font.proximanova_semibold)
                    textSize = 16f
                    setTextColor(Color.BLACK)
                    setPaddingVertical(dp_i(12f))
                    setPaddingHorizontal(dp_i(16f))
                }
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is SectionHolder) {
            holder.bind(item as String)
        } else if (holder is TicketPurchaseHolder) {
            holder.bind(item as UserPurchase)
        }
    }

    override fun getItemCount() = items.size

    private class SectionHolder(private val tvSection: TextView) :
        RecyclerView.ViewHolder(tvSection) {

        fun bind(section: String) {
            tvSection.text = section
        }
    }

    inner class TicketPurchaseHolder(v: View) : RecyclerView.ViewHolder(v) {

        init {
            // The listener is set once per holder and looks up the item at click time, so it
            // follows whatever purchase the recycled holder currently shows.
            itemView.setOnClickListener { onPurchaseClicked(items[adapterPosition] as UserPurchase) }
        }

        fun bind(purchase: UserPurchase) {
            fun isPastEvent(userPurchase: UserPurchase) =
                System.currentTimeMillis() >= userPurchase.event.endSaleDate * 1000
            fun hasOpenTicket(userPurchase: UserPurchase) =
                userPurchase.memberships.any {
                    it.tickets.any { ticket ->
                        System.currentTimeMillis() < ticket.event.endSaleDate * 1000
                    }
                }

            // Same test as setItems but against the clock at bind time, so a row listed as
            // upcoming is dimmed to 30% opacity once its sale has ended.
            itemView.alpha = if (!hasOpenTicket(purchase) && isPastEvent(purchase)) 0.3f else 1f
            itemView.findViewById<View>(R.id.topDivider).alpha = 1f
            // The divider shows only on the first row after a header; a header always precedes any
            // purchase row, so position minus one is never negative.
            itemView.findViewById<View>(R.id.topDivider).visibility =
                if (items[adapterPosition - 1] is String) View.VISIBLE else View.INVISIBLE
            itemView.findViewById<TextView>(R.id.tvVenue).text = purchase.event.venue?.name ?: ""
            itemView.findViewById<TextView>(R.id.tvPurchaseCode).text =
                purchase.purchase?.id?.toString() ?: ""
            // Only purchases without memberships show a date, formatted in UTC, e.g. 05 Mar/18:30
            // hrs; event.date is in seconds and must be non-null here.
            itemView.findViewById<TextView>(R.id.tvDateTime).text =
                if (purchase.memberships.isEmpty()) {
                    val dateFormat = SimpleDateFormat(
                        "dd MMM/HH:mm 'hrs'",
                        Locale.getDefault()
                    ).apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    }
                    val calendar = Calendar.getInstance().apply {
                        timeInMillis = purchase.event.date!! * 1000
                    }
                    dateFormat.format(calendar.time)
                } else {
                    ""
                }
            itemView.findViewById<TextView>(R.id.tvEventName).text = purchase.event.name
            // Shows the ticket count when tickets exist, otherwise the membership count.
            itemView.findViewById<TextView>(R.id.tvTickets).text =
                if (purchase.tickets.isNotEmpty()) {
                    itemView.context.getString(
                        R.string.tickets_holder,
                        purchase.tickets.size
                    )
                } else {
                    itemView.context.getString(
                        R.string.memberships_holder,
                        purchase.memberships.size
                    )
                }
            // The total is rounded to two decimals in the device locale, e.g. 12.5 gives 12.50,
            // before going into the price string; purchase must be non-null.
            itemView.findViewById<TextView>(R.id.tvTotal).text =
                itemView.context.getString(
                    R.string.price_holder,
                    String.format(Locale.getDefault(), "%.2f", purchase.purchase!!.total)
                )
        }
    }

    companion object {
        private const val VIEW_TYPE_TICKET: Int = 1
        private const val VIEW_TYPE_SECTION: Int = 2
    }
}
