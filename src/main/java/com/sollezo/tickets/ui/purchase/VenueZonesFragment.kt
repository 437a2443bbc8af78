/*
 * Lists a venue's zones, and tapping a zone inserts or removes its sections directly below it;
 * tapping a section passes it to the shared purchase view model. The adapter keeps one flat list
 * that mixes zones and sections, and the holders read that list by position to choose between
 * expanding and collapsing, and to find the zone whose color a section uses. Each venue update
 * resets the list to zones only, while each selected section fills the shared UI controller with
 * availability and price text. The view model comes from Koin's sharedViewModel, so it is shared
 * with the host activity.
 */
package com.sollezo.tickets.ui.purchase

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMSection
import com.sollezo.tickets.models.BMZone
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class VenueZonesFragment : Fragment() {

    private val purchaseViewModel by sharedViewModel<PurchaseViewModel>()
    private val adapter = object: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Holds BMZone and BMSection objects in display order; an expanded zone's sections sit
        // right after it, and the position lookups in both holders rely on that order.
        val items = mutableListOf<Any>()
        // Every call collapses all zones, because only the zones are put back.
        fun setZones(zones: List<BMZone>) {
            items.clear()
            items.addAll(zones)
            notifyDataSetChanged()
        }
        fun expandZoneSections(zoneIndex: Int,  zone: BMZone) {
            // The sections fill the positions just after the zone; for example, a zone at 2 with 3
            // sections fills positions 3 to 5, and every later item moves down by 3.
            items.addAll(zoneIndex + 1, zone.sections)
            notifyItemRangeInserted(zoneIndex + 1, zone.sections.size)
        }
        fun collapseZoneSections(zoneIndex: Int, zone: BMZone) {
            // Removal matches by equality across the whole list, while the notification reports
            // the block just after the zone, so the two agree when the sections sit there.
            items.removeAll(zone.sections)
            notifyItemRangeRemoved(zoneIndex + 1, zone.sections.size)
        }
        // Zones get type 0 and everything else gets type 1, matching the branches in
        // onCreateViewHolder.
        override fun getItemViewType(position: Int): Int {
            if (items[position] is BMZone) {
                return 0
            } else {
                return 1
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when(viewType) {
                0 -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_bm_zone, parent, false)
                    ZoneHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_bm_section, parent, false)
                    SectionHolder(view)
                }
            }
        }
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // Each cast holds because the holder's class was chosen from getItemViewType for an
            // item at this position.
            if (holder is ZoneHolder) {
                holder.bind(item as BMZone)
            } else if (holder is SectionHolder) {
                holder.bind(item as BMSection)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): VenueZonesFragment {
            return VenueZonesFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_venue_zones, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvZoneSections).adapter = adapter
        // Observers are tied to viewLifecycleOwner, so a recreated view subscribes again and gets
        // a fresh list.
        purchaseViewModel.venue.nonNullObserve(viewLifecycleOwner) {
            adapter.setZones(it.zones)
        }
        purchaseViewModel.section.nonNullObserve(viewLifecycleOwner) {
            // Each chosen section rewrites the whole controller; originalPrice stays null when the
            // section has no original price.
            purchaseViewModel.uiController.value = PurchaseUIController(
                infoText = getString(R.string.availability_holder, it.availability),
                originalPrice = if(it.originalPrice != null) {
                    getString(R.string.price_holder_float, it.originalPrice)
                } else {
                    null
                },
                totalText = getString(R.string.price_holder_float, it.price),
                textVisible = true,
                buttonEnabled = true,
            )
        }
    }

    inner class ZoneHolder(
        v: View
    ): RecyclerView.ViewHolder(v) {
        fun bind(zone: BMZone) {
            // adapterPosition is read when the click happens, so it reflects any insertions or
            // removals since binding. For example, with [A, B], tapping A sees B next and expands,
            // which gives [A, a1, a2, B]; tapping A again sees a1 and collapses.
            itemView.setOnClickListener {
                // Sections are shown when the zone is last or directly followed by another zone
                if (adapterPosition == adapter.items.lastIndex ||
                    adapter.items[adapterPosition + 1] is BMZone) {
                    adapter.expandZoneSections(adapterPosition, zone)
                } else {
                    adapter.collapseZoneSections(adapterPosition, zone)
                }
            }
            itemView.findViewById<TextView>(R.id.tvZone).apply {
                text = zone.name
            }
            itemView.findViewById<TextView>(R.id.tvZone).apply {
                setTextColor(Color.parseColor(zone.color))
            }
            itemView.findViewById<TextView>(R.id.tvZonePrice).apply {
                // The zone shows its first section's price, not the lowest.
                text = "$%.2f".format(zone.sections.firstOrNull()?.price)
            }
            itemView.findViewById<TextView>(R.id.tvZoneAvailability).apply {
                text = itemView.context.getString(R.string.availability_holder,
                    zone.sections.sumOf { it.availability })
            }
            zone.sections.firstOrNull()?.originalPrice?.let {
                val strike = "$%.2f".format(it)
                itemView.findViewById<TextView>(R.id.tvOriginalPrice).apply {
                    val spannable = SpannableString(strike)
                    // The strikethrough spans the whole formatted price.
                    spannable.setSpan(
                        StrikethroughSpan(),
                        0,
                        strike.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    text = spannable
                }
            }
            // Visibility is set on every bind, because a recycled view may still hold
            // struck-through text from another zone.
            itemView.findViewById<TextView>(R.id.tvOriginalPrice).apply {
                visibility = if (zone.sections.firstOrNull()?.originalPrice != null)
                    View.VISIBLE
                else
                    View.GONE
            }
        }
    }

    inner class SectionHolder(
        v: View
    ): RecyclerView.ViewHolder(v) {
        fun bind(section: BMSection) {
            // The owning zone is the nearest zone above this section
            val zone = adapter.items
                .subList(0, adapterPosition).last { it is BMZone } as BMZone
            itemView.setOnClickListener {
                purchaseViewModel.setSection(section)
            }
            itemView.findViewById<TextView>(R.id.tvSection).apply {
                text = section.name
            }
            itemView.findViewById<TextView>(R.id.tvSection).apply {
                // The section takes its zone's color string, parsed by Color.parseColor just as in
                // the zone row.
                setTextColor(Color.parseColor(zone.color))
            }
            itemView.findViewById<TextView>(R.id.tvSectionAvailability).apply {
                text = itemView.context.getString(R.string.availability_holder, section.availability)
            }
        }
    }
}
