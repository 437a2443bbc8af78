/*
 * Lists league entries as cards and marks the one whose name matches the league given at
 * construction with a check icon and a 2dp card stroke. Assigning leagues copies the new entries
 * into a private backing list and redraws every row. A tap on a card reports that entry through
 * the callback.
 */
package com.sollezo.baseball.ui.leagues

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R
import com.sollezo.baseball.repositories.LeagueItem
import com.sollezo.core.extensions.dp_i
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView

class LeagueAdapter(private val selectedLeague: LeagueItem?, private val onLeagueClick: (LeagueItem) -> Unit) : RecyclerView.Adapter<LeagueAdapter.LeagueHolder>() {

    private val _leagues: ArrayList<LeagueItem> = ArrayList()
    var leagues: List<LeagueItem>
        get() = _leagues
        set(value) {
            // Copies the elements rather than keeping the caller's list, so later changes to that
            // list don't alter what is shown.
            _leagues.apply {
                clear()
                addAll(value)
            }
            // Every row is rebound on each assignment because no diff is computed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeagueHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bm_baseball_league, parent, false)
        return LeagueHolder(v)
    }

    override fun getItemCount() = _leagues.size

    override fun onBindViewHolder(holder: LeagueHolder, position: Int) {
        holder.bind(_leagues[position])
    }

    inner class LeagueHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            // Set once per holder and reads adapterPosition at click time, so it follows whichever
            // entry the holder is bound to now.
            itemView.setOnClickListener { onLeagueClick(_leagues[adapterPosition]) }
        }

        fun bind(league: LeagueItem) = with(itemView) {
            Glide.with(this).load(league.image).into(findViewById<ImageView>(R.id.ivLeague))
            findViewById<TextView>(R.id.tvLeague).text = league.name
            // Compares by name, not by instance, so a matching entry from a freshly loaded list
            // still counts as selected.
            val isSelected = league.name == selectedLeague?.name
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // they are selected.
            findViewById<ImageView>(R.id.ivSelected).visibility = View.VISIBLE.takeIf { isSelected } ?: View.INVISIBLE
            findViewById<MaterialCardView>(R.id.cardView).strokeWidth = dp_i(2f).takeIf { isSelected } ?: 0
            Unit
        }
    }
}
