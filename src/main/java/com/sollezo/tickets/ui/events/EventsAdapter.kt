/*
 * Shows events as RecyclerView rows, each built from one BMEvent: image, name, venue, an optional
 * label, a status badge and the date fields. Callers replace the whole list through the events
 * property, which redraws every row, and a tap passes the row's event to the constructor callback.
 * Binding compares the sale and promotion times with the current clock, so the same data can show
 * a different badge later.
 */
package com.sollezo.tickets.ui.events

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.formatISODate
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMEvent
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView

class EventsAdapter(
    private val onEventClick: (event: BMEvent) -> Unit
) : RecyclerView.Adapter<EventsAdapter.EventHolder>() {

    private val _events = mutableListOf<BMEvent>()
    var events: List<BMEvent>
        get() = _events
        set(value) {
            _events.run {
                clear()
                addAll(value)
            }
            // No item diff is computed, so every visible row is rebound after each assignment.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false)
        return EventHolder(view)
    }

    override fun onBindViewHolder(holder: EventHolder, position: Int) {
        holder.bind(events[position])
    }

    override fun getItemCount(): Int {
        return events.size
    }

    inner class EventHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(event: BMEvent) {
            itemView.apply {
                // Event sale and promotion dates are in seconds
                val currentTime = System.currentTimeMillis() / 1000
                // Pre-sale needs a positive showPromotion and a promotion date already past; e.g.
                // at currentTime 1000, a promotionDate of 900 qualifies and 1100 does not.
                val preSaleEnable =
                    event.run { showPromotion > 0 && promotionDate != null && promotionDate < currentTime }
                // On sale once startSaleDate has passed, unless status is 2, so a status-2 event
                // never counts as on sale.
                val onSaleEnable = event.run { startSaleDate < currentTime && status != 2 }
                val showStatus = onSaleEnable || preSaleEnable

                Glide.with(this@EventHolder.itemView)
                    .load(event.image)
                    .into(itemView.findViewById<ImageView>(R.id.ivEvent))
                itemView.findViewById<TextView>(R.id.tvEventName).text = event.name
                itemView.findViewById<TextView>(R.id.tvVenue).text =
                    String.format("%s, %s, %s", event.venueName, event.venueCity, event.venueState)
                // The label view is shown only when a non-empty label exists; visibility is set on
                // every bind so a recycled row never keeps an old state.
                if (event.eventLabel.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tvLowestPrice).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tvLowestPrice).visibility = View.VISIBLE
                }
                when {
                    event.eventLabel.isNullOrEmpty().not() -> {
                        itemView.findViewById<TextView>(R.id.tvLowestPrice).text = event.eventLabel
                    }
                    // Reached only with a null or empty label, so the view is already hidden; this
                    // branch compares milliseconds, multiplying the seconds-based startSaleDate by
                    // 1000.
                    event.startSaleDate * 1000 < System.currentTimeMillis() -> {
                        itemView.findViewById<TextView>(R.id.tvLowestPrice).text = event.eventLabel
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.tvLowestPrice).setText(R.string.coming_soon)
                    }
                }

                // Made visible first because rows are recycled and the final else branch may have
                // hidden this badge for an earlier event.
                itemView.findViewById<MaterialCardView>(R.id.statusCard).visibility = View.VISIBLE
                // Branch order sets priority: with neither flag the badge reads coming soon;
                // otherwise status 1 wins over status 2, which wins over pre-sale.
                when {
                    onSaleEnable.not() && preSaleEnable.not() -> {
                        itemView.findViewById<TextView>(R.id.tvStatus).text =
                            itemView.context.getString(R.string.coming_soon)
                        itemView.findViewById<MaterialCardView>(R.id.statusCard).setCardBackgroundColor(
                            ContextCompat.getColor(itemView.context, R.color.bm_event_status_coming_soon)
                        )
                        itemView.findViewById<MaterialCardView>(R.id.statusCard).setStrokeColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.bm_event_status_coming_soon_stroke
                            )
                        )
                    }

                    // Sold out can appear for an on-sale or a pre-sale event, since it is checked
                    // before the pre-sale branch.
                    showStatus && event.status == 1 -> {
                        itemView.findViewById<TextView>(R.id.tvStatus).text =
                            itemView.context.getString(R.string.sold_out)
                        itemView.findViewById<MaterialCardView>(R.id.statusCard).setCardBackgroundColor(
                            ContextCompat.getColor(itemView.context, R.color.bm_event_status_sold_out)
                        )
                        itemView.findViewById<MaterialCardView>(R.id.statusCard).setStrokeColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.bm_event_status_sold_out_stroke
                            )
                        )
                    }
                    // Status 2 clears onSaleEnable, so this branch is reached only when the
                    // pre-sale condition holds.
                    showStatus && event.status == 2 -> {
                        itemView.findViewById<TextView>(R.id.tvStatus).text =
                            itemView.context.getString(R.string.canceled)
                        itemView.findViewById<MaterialCardView>(R.id.statusCard).setCardBackgroundColor(
                            ContextCompat.getColor(itemView.context, R.color.bm_event_status_canceled)
                        )
                        itemView.findViewById<MaterialCardView>(R.id.statusCard).setStrokeColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.bm_event_status_canceled_stroke
                            )
                        )
                    }
                    preSaleEnable -> {
                        itemView.findViewById<TextView>(R.id.tvStatus).text =
                            itemView.context.getString(R.string.pre_sale)
                        itemView.findViewById<MaterialCardView>(R.id.statusCard).setCardBackgroundColor(
                            ContextCompat.getColor(itemView.context, R.color.bm_event_status_pre_sale)
                        )
                        itemView.findViewById<MaterialCardView>(R.id.statusCard).setStrokeColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.bm_event_status_pre_sale_stroke
                            )
                        )
                    }
                    else -> {
                        // Reached when the event is on sale, not in pre-sale, and status is
                        // neither 1 nor 2, so no badge is shown.
                        itemView.findViewById<MaterialCardView>(R.id.statusCard).visibility =
                            View.GONE
                    }
                }
                // Each handled case sets every date view's visibility because recycled rows keep
                // earlier state; a dateless value other than 0, 1 or 2 leaves the views as the
                // last bound event had them.
                when (event.dateless) {
                    0 -> {
                        itemView.findViewById<TextView>(R.id.tvDay).apply {
                            // Day and month come separately from the same ISO date, e.g. the fifth
                            // of a month gives "05" for the day.
                            text = event.date.formatISODate("dd")
                            visibility = View.VISIBLE
                        }
                        itemView.findViewById<TextView>(R.id.tvMonth).apply {
                            text = event.date.formatISODate("MMM")
                            visibility = View.VISIBLE
                        }
                        itemView.findViewById<TextView>(R.id.tvTime).apply {
                            // capitalize upper-cases only the first character, so "friday 20:00
                            // HRS" becomes "Friday 20:00 HRS"; HRS is a quoted literal in the
                            // pattern.
                            text =
                                event.date.formatISODate("EEEE HH:mm 'HRS'", true).capitalize()
                            visibility = View.VISIBLE
                        }
                    }
                    1 -> {
                        itemView.findViewById<TextView>(R.id.tvDay).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvMonth).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvTime).visibility = View.GONE
                    }
                    2 -> {
                        itemView.findViewById<TextView>(R.id.tvTime).apply {
                            text = itemView.context.getString(R.string.date_time_to_be_defined)
                            visibility = View.VISIBLE
                        }
                        itemView.findViewById<TextView>(R.id.tvDay).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tvMonth).visibility = View.GONE
                    }
                }
            }
        }

        init {
            // Reads the event at the holder's current adapter position when tapped, so the
            // callback gets whatever event the row shows after list replacements.
            v.setOnClickListener { onEventClick(events[adapterPosition]) }
        }
    }
}
