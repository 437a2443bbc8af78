/*
 * Shows loyalty prizes in a RecyclerView. setPrizes replaces the held list and triggers a full
 * rebind. Each row is inflated from item_loyalty_prize and filled by PrizeHolder.bind with the
 * prize image, name, description and point cost.
 */
package com.sollezo.loyalty.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.loyalty.R
import com.sollezo.loyalty.models.LoyaltyPrize
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.item_loyalty_prize.view.*

class LoyaltyPrizesAdapter : RecyclerView.Adapter<LoyaltyPrizesAdapter.PrizeHolder>() {
    private val prizesList = mutableListOf<LoyaltyPrize>()

    // Copies the given items into the adapter's own list, so later changes to the caller's list do
    // not appear until setPrizes is called again. notifyDataSetChanged then rebinds every visible
    // row.
    fun setPrizes(rules: List<LoyaltyPrize>) {
        prizesList.clear()
        prizesList.addAll(rules)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrizeHolder {
        return PrizeHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loyalty_prize, parent, false))
    }

    override fun getItemCount(): Int = prizesList.size

    override fun onBindViewHolder(holder: PrizeHolder, position: Int) {
        holder.bind(prizesList[position])
    }

    inner class PrizeHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(prize: LoyaltyPrize) {
            // Glide ties the load to itemView, and a new into() call on a recycled holder replaces
            // any earlier load for the same ImageView. fitCenter scales the image to fit inside
            // the view without cropping.
            Glide.with(itemView)
                .load(prize.image)
                .apply(RequestOptions().fitCenter())
                .into(itemView.findViewById<ImageView>(R.id.ivPrize))
            itemView.run {
                tvPrize.text = prize.name
                tvDescription.text = prize.description
                // Points are shown as a bare number, so 120 becomes "120".
                tvCoins.text = prize.points.toString()
            }
        }
    }

}
