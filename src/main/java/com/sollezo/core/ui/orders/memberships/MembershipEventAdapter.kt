/*
 * Shows one row for each event, paired with that event's tickets, and hands the row's ticket list
 * to a callback when the row is tapped. Binding reads only the event half of each pair. The click
 * listener is set once per holder and looks up the tickets through the holder's current adapter
 * position, so it is not tied to the row it was first bound to.
 */
package com.sollezo.core.ui.orders.memberships

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.R
import com.sollezo.core.models.Event
import com.sollezo.core.models.Ticket
import java.text.SimpleDateFormat
import java.util.Locale

internal class MembershipEventAdapter(
    private val events: List<Pair<Event, List<Ticket>>>,
    private val onEventClicked: (List<Ticket>) -> Unit
) : RecyclerView.Adapter<MembershipEventAdapter.EventHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventHolder =
        EventHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_membership_events, parent, false))

    override fun onBindViewHolder(holder: EventHolder, position: Int) {
        holder.bind(events[position].first)
    }

    override fun getItemCount() = events.size

    inner class EventHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(event: Event) = with(itemView) {
            findViewById<TextView>(R.id.tvEventName).text = event.name ?: ""
            // The stored date string is parsed with the pattern year-month-day hour:minute:second.
            // It is then shown as weekday, day, short month and 24-hour time, followed by the
            // literal HRS. Both patterns use the device locale.
            findViewById<TextView>(R.id.tvEventDate).text =
                SimpleDateFormat("EEEE dd MMM  HH:mm 'HRS'", Locale.getDefault())
                    .format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(event.dateString))
        }

        init {
            itemView.setOnClickListener { onEventClicked(events[adapterPosition].second) }
        }
    }
}
