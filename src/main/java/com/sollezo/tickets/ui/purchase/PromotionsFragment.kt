/*
 * Shows the venue's promotions as selectable cards and passes the chosen one to the purchase view
 * model, which is shared with other screens. When the view is created, the list adapter is
 * attached and the venue is observed, so each update replaces the whole list. A tap in a row
 * records its position in selectedPromotionIndex, redraws the previous and the new row, and calls
 * setPromotion. Every bind reads that index to pick the card's stroke color and the code's text
 * color.
 */
package com.sollezo.tickets.ui.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMPromotion
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import com.google.android.material.card.MaterialCardView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PromotionsFragment : Fragment() {

    private val purchaseViewModel by sharedViewModel<PurchaseViewModel>()

    /**
     * Adapter position of the chosen row, null until the first tap. setPromotions does not clear
     * it, so after a venue update the same position stays highlighted.
     */
    private var selectedPromotionIndex: Int? = null
    private val adapter = object : RecyclerView.Adapter<PromotionHolder>() {

        val items = mutableListOf<BMPromotion>()

        // Replaces every item and redraws all rows, because no diff is computed against the old
        // list.
        fun setPromotions(promos: List<BMPromotion>) {
            items.clear()
            items.addAll(promos)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_bm_promotion, parent, false)
            return PromotionHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: PromotionHolder, position: Int) {
            holder.bind(items[position])
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_promotions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is a fragment field, so it keeps its items when the view is recreated and is
        // attached again here.
        requireView().findViewById<RecyclerView>(R.id.rvPromotions).adapter = adapter

        purchaseViewModel.venue.nonNullObserve(viewLifecycleOwner) {
            adapter.setPromotions(it.promos)
        }
    }

    inner class PromotionHolder(v: View) : RecyclerView.ViewHolder(v) {

        // Theme accent color, falling back to the module's accent color
        private val selectedColor = itemView.context.theme
            .obtainStyledAttributes(com.sollezo.core.R.styleable.SollezoCoreStyleAttributes).getColor(
                R.styleable.SollezoCoreStyleAttributes_bm_accent_color,
                ContextCompat.getColor(itemView.context, R.color.bm_colorAccent)
            )

        fun bind(promo: BMPromotion) {
            itemView.run {
                setOnClickListener {
                    // Keep the old position before overwriting it, so that row can be redrawn with
                    // unselected colors. For example, tapping row 5 after row 2 rebinds rows 2 and
                    // 5.
                    val lastPosition = selectedPromotionIndex
                    selectedPromotionIndex = adapterPosition
                    if (lastPosition != null) {
                        adapter.notifyItemChanged(lastPosition)
                    }

                    purchaseViewModel.setPromotion(promo)
                    // Rebinding makes bind read the new index and apply the selected colors.
                    adapter.notifyItemChanged(adapterPosition)
                }

                val tvPromo = findViewById<TextView>(R.id.tvPromo)
                tvPromo.text = promo.code
                val tvPromoComment = findViewById<TextView>(R.id.tvPromoComment)
                tvPromoComment.text = promo.comment

                val promoCard = findViewById<MaterialCardView>(R.id.promoCard)
                promoCard.setStrokeColor(
                    if ((selectedPromotionIndex == null || adapterPosition != selectedPromotionIndex).not()) {
                        selectedColor
                    } else {
                        ContextCompat.getColor(context, R.color.bm_dividerColor)
                    }
                )
                // Uses the same test as the stroke, so the code's text color and the card border
                // change together.
                tvPromo.setTextColor(
                    if ((selectedPromotionIndex == null || adapterPosition != selectedPromotionIndex).not())
                        selectedColor
                    else
                        ContextCompat.getColor(context, android.R.color.black)
                )
            }
        }
    }
}
