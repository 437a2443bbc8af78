/*
 * Shows stickers in a RecyclerView, loading each sticker's image with Glide and reporting taps
 * through the constructor callback. Assigning the stickers property replaces the whole backing
 * list and redraws everything. Binding then reads from that list by position.
 */
package com.sollezo.teams.ui.stickers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.teams.R
import com.sollezo.teams.models.TeamSticker
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class FilterAdapter(private val onStickerClick: (TeamSticker) -> Unit) :
        RecyclerView.Adapter<FilterAdapter.FilterHolder>() {
    private val _stickers = mutableListOf<TeamSticker>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_sticker, parent, false)
        return FilterHolder(v)
    }

    override fun getItemCount() = _stickers.size

    /**
     * The setter copies the given elements into the private list, so later edits to the caller's
     * list are not seen until it is assigned again. notifyDataSetChanged redraws every row with no
     * per-item animation.
     */
    var stickers: List<TeamSticker>
        get() = _stickers
        set(value) {
            _stickers.clear()
            _stickers.addAll(value)
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: FilterHolder, position: Int) {
        holder.bind(_stickers[position])
    }

    inner class FilterHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(sticker: TeamSticker) {
            Glide.with(itemView)
                    .load(sticker.image)
                    .apply(RequestOptions.centerInsideTransform())
                    .into(itemView.findViewById<ImageView>(R.id.ivFilter))

            // The listener is set again on each bind, so a recycled holder reports the sticker it
            // now shows rather than an earlier one.
            itemView.setOnClickListener { onStickerClick(sticker) }
        }
    }
}
