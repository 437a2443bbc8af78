/*
 * Lists a venue's sections so the user can pick ticket quantities per section, using a
 * PurchaseViewModel shared through Koin with the host activity. Each venue update either shows an
 * empty message or loads all zones' sections into one flat list. Each row's minus and plus buttons
 * write the new count into the view model's sectionQuantityMap, redraw that row, then push
 * recomputed totals into uiController.
 */
package com.sollezo.tickets.ui.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMSection
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BMVenueListFragment : Fragment() {

    private val purchaseViewModel: PurchaseViewModel by sharedViewModel()

    /**
     * The adapter keeps its own copy of the sections, and setSections replaces the whole list and
     * redraws every row.
     */
    private val adapter = object :
        androidx.recyclerview.widget.RecyclerView.Adapter<VenueListHolder>() {
        private val items = mutableListOf<BMSection>()

        fun setSections(sections: List<BMSection>) {
            items.clear()
            items.addAll(sections)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): VenueListHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_bm_venue_list, parent, false)
            return VenueListHolder(view)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VenueListHolder, position: Int) {
            holder.bind(items[position])
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(R.layout.fragment_bm_venue_list, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvZones).adapter = adapter
        // The empty state also covers zones that exist but whose sections all have zero
        // availability, for example two sections with 0 and 0 that sum to 0.
        purchaseViewModel.venue.nonNullObserve(viewLifecycleOwner) {
            // Empty state when there are no zones or no seats available at all
            if (it.zones.isEmpty() ||
                it.zones.flatMap { zone -> zone.sections }
                    .map { section -> section.availability }
                    .fold(0) { sum, n -> sum + n } == 0
            ) {
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                // Reaching this branch means at least one section exists, so first() cannot throw.
                // Only the first section of the first non-empty zone supplies the per-order limit
                // shown.
                val maxByOrder =
                    it.zones
                        .first { zone -> zone.sections.isNotEmpty() }
                        .sections
                        .first()
                        .max
                requireView().findViewById<TextView>(R.id.tvMessage).text =
                    String.format("Máximo %d boletos por orden", maxByOrder)
                adapter.setSections(it.zones.flatMap { zone -> zone.sections })
            }
        }
    }

    private fun getTotalQuantity(): Int {
        return purchaseViewModel.sectionQuantityMap.values.sum()
    }

    /**
     * The subtotal adds quantity times price over every map entry, with price 0 for a section not
     * found in the current venue. For example, 2 at 150.0 plus 1 at 80.0 gives "SUBTOTAL (3)" and
     * "$380.00".
     */
    private fun validateQuantity() {
        val totalQuantity = getTotalQuantity()
        var subtotal = 0f
        purchaseViewModel.sectionQuantityMap.keys.forEach { sectionId ->
            val section =
                purchaseViewModel.venue.value
                    ?.zones
                    ?.flatMap { it.sections }
                    ?.firstOrNull { it.sectionID == sectionId }
            val subtotalByType =
                purchaseViewModel.sectionQuantityMap[sectionId]!! * (section?.price ?: 0f)
            subtotal += subtotalByType
        }
        // The button and text stay off when every entry is 0, since the minus button leaves zero
        // counts in the map rather than removing them.
        purchaseViewModel.uiController.value =
            PurchaseUIController(
                buttonEnabled =
                    purchaseViewModel.sectionQuantityMap.isNotEmpty() &&
                        totalQuantity > 0,
                textVisible = purchaseViewModel.sectionQuantityMap.isNotEmpty() && totalQuantity > 0,
                infoText = "SUBTOTAL ($totalQuantity)",
                totalText = String.format("$%.2f", subtotal),
            )
    }

    inner class VenueListHolder(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {
        fun bind(section: BMSection) {
            val sectionQuantityMap = purchaseViewModel.sectionQuantityMap
            // The click handlers below use this count as read at bind time, so they depend on each
            // change rebinding the row to pick up the new value.
            val quantity = sectionQuantityMap[section.sectionID] ?: 0
            itemView.findViewById<TextView>(R.id.tvZone).text = section.name
            itemView.findViewById<TextView>(R.id.tvPrice).text = String.format("$%.2f", section.price)
            itemView.findViewById<TextView>(R.id.tvAvailability).text =
                String.format("%d disponibles", section.availability)
            itemView.findViewById<TextView>(R.id.tvQuantity).text = quantity.toString()
            itemView.findViewById<ImageView>(R.id.ivLess).setOnClickListener {
                if (quantity > 0) {
                    sectionQuantityMap[section.sectionID] = quantity - 1
                    // The two-argument onBindViewHolder ignores the payload, so the row is fully
                    // rebound and its count is read again from the map.
                    adapter.notifyItemChanged(adapterPosition, quantity - 1)
                    validateQuantity()
                }
            }
            itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener {
                // Plus is allowed only while the total across all sections is below this section's
                // max and this section's count is below its availability. With max 6 and a total
                // of 6, plus is blocked even for a section at 0.
                if (section.max > getTotalQuantity() && section.availability > quantity) {
                    sectionQuantityMap[section.sectionID] = quantity + 1
                    adapter.notifyItemChanged(adapterPosition, quantity + 1)
                    validateQuantity()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): BMVenueListFragment {
            return BMVenueListFragment()
        }
    }
}
