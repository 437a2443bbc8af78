/*
 * Feeds a summary list of stats to a RecyclerView, with one row per StatItem and separate layouts
 * for player rows and team rows. A caller replaces the whole list through the stats setter, which
 * redraws every row. getItemViewType maps each item's subtype to a number, onCreateViewHolder
 * turns that number into the matching holder, and onBindViewHolder casts the item back to that
 * subtype. Each row shows only the first entry of its item's list and passes taps on the whole
 * item to onStatClick.
 */
package com.sollezo.baseball.ui.stats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.baseball.R
import com.bumptech.glide.Glide

internal class BMBaseballStatAdapter(private val onStatClick: (StatItem) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing store for stats; the getter hands out this list itself rather than a copy, and only
     * the setter changes it.
     */
    private val _stats = mutableListOf<StatItem>()

    var stats: List<StatItem>
        get() = _stats
        set(value) {
            // Copying with clear and addAll keeps later changes to the caller's list from reaching
            // the adapter.
            _stats.clear()
            _stats.addAll(value)
            // There is no diffing, so every visible row is rebound after each assignment.
            notifyDataSetChanged()
        }

    // 0: player stat row, 1: team stat row
    override fun getItemViewType(position: Int) = when(_stats[position]) {
        is StatItem.Player -> 0
        is StatItem.Team -> 1
    }

    /**
     * These numbers must stay in step with getItemViewType; else is only reached if some other
     * number is passed in.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when(viewType) {
        0 -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bm_baseball_stat, parent, false)
            PlayerStatHolder(view)
        }
        1 -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bm_baseball_stat_team, parent, false)
            TeamStatHolder(view)
        }
        else -> throw IllegalStateException("View type not implemented")
    }

    override fun getItemCount() = _stats.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = _stats[position]

        // The casts hold because the holder was created from this same item's view type; a
        // mismatch would throw ClassCastException.
        when(holder) {
            is PlayerStatHolder -> {
                holder.bind(item as StatItem.Player)
            }
            is TeamStatHolder -> {
                holder.bind(item as StatItem.Team)
            }
        }
    }

    inner class PlayerStatHolder(v: View): RecyclerView.ViewHolder(v) {

        init {
            // The listener is set once, and the position is read at click time, so it stays
            // correct after recycling; NO_POSITION while a row is being removed skips the
            // callback.
            itemView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) onStatClick(stats[adapterPosition]) }
        }

        fun bind(statItem: StatItem.Player) {
            itemView.findViewById<TextView>(R.id.tvStatType).text = statItem.stat
            // Only the first player entry is shown, and when playerStats is empty the three texts
            // are not set.
            statItem.playerStats.firstOrNull()?.let { stat ->
                itemView.findViewById<TextView>(R.id.tvPlayer).text = stat.player
                itemView.findViewById<TextView>(R.id.tvPlayerTeam).text = stat.team
                itemView.findViewById<TextView>(R.id.tvStat).text = stat.stat
            }
        }
    }

    inner class TeamStatHolder(v: View): RecyclerView.ViewHolder(v) {

        init {
            itemView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) onStatClick(stats[adapterPosition]) }
        }

        fun bind(statItem: StatItem.Team) {
            itemView.findViewById<TextView>(R.id.tvTeamStatType).text = statItem.stat
            // Only the first team entry is shown; the logo URL is built from its teamId, and when
            // teamStats is empty neither image nor texts are set.
            statItem.teamStats.firstOrNull()?.let { stat ->
                Glide.with(itemView)
                        .load("https://static.example/teams/${stat.teamId}.png")
                        .into(itemView.findViewById<ImageView>(R.id.ivTeam))

                itemView.findViewById<TextView>(R.id.tvTeam).text = stat.team
                itemView.findViewById<TextView>(R.id.tvTeamStat).text = stat.stat
            }
        }
    }
}
