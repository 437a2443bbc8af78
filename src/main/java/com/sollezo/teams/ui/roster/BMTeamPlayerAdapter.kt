/*
 * Turns a flat list of players into a RecyclerView list of position headers, each followed by its
 * players, and passes a clicked player to the callback given at construction. setPlayers rebuilds
 * the shared _items list and redraws it. getItemViewType, onCreateViewHolder and onBindViewHolder
 * all read that list and rely on view type 0 meaning a header item and 1 a player item. Subclasses
 * can swap row layouts through getPositionHolder and getPlayerHolder, while the final overrides
 * keep that dispatch fixed.
 */
package com.sollezo.teams.ui.roster

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.teams.R
import com.sollezo.teams.models.BMTeamPlayerAdapterItem
import com.sollezo.teams.models.TeamPlayer

open class BMTeamPlayerAdapter(private val onPlayerClick: (TeamPlayer) -> Unit) :
    RecyclerView.Adapter<BMTeamBasePlayerHolder>() {

    /**
     * Flat display list in which each header item is followed by the player items of its group;
     * only setPlayers changes it.
     */
    private val _items = mutableListOf<BMTeamPlayerAdapterItem>()

    fun setPlayers(context: Context, players: List<TeamPlayer>) {
        _items.clear()

        // Groups players by position in a fixed display order; players without a position, then those of another position, go last under an empty header
        val data = players.groupBy { it.position }.let {
            // Each present group becomes a pair of its localized header title and its players, and
            // absent positions give null and are dropped. toMap keeps the array order for display.
            // Take players A as DEFENDER, B with no position and C as COACH: listed is {defense
            // title: [A], "": [B]}. The "" entry then becomes [B, C]. filterValues drops "" only
            // when both parts are empty, so no blank header shows.
            arrayOf(
                it["GOALKEEPER"]?.let { context.getString(R.string.goalkeeper) to it },
                it["DEFENDER"]?.let { context.getString(R.string.defense) to it },
                it["MIDFIELDER"]?.let { context.getString(R.string.midfielder) to it },
                it["FORWARD"]?.let { context.getString(R.string.forward) to it },
                it["PITCHER"]?.let { context.getString(R.string.pitcher) to it },
                it["CATCHER"]?.let { context.getString(R.string.catcher) to it },
                it["INFIELD"]?.let { context.getString(R.string.infield) to it },
                it["OUTFIELD"]?.let { context.getString(R.string.outfield) to it },
                it["TECHNICAL"]?.let { context.getString(R.string.technical) to it },
                it["PLAYMAKER"]?.let { context.getString(R.string.playmaker) to it },
                it["ShootingGuard"]?.let { context.getString(R.string.shooting_guard) to it },
                it["SmallForward"]?.let { context.getString(R.string.small_forward) to it },
                it["Center"]?.let { context.getString(R.string.center) to it },
                it["TECHNICAL"]?.let { context.getString(R.string.technical) to it },
                it["RUDO"]?.let { context.getString(R.string.rudo) to it },
                it["TECNICO"]?.let { context.getString(R.string.tecnico) to it },
                it[null]?.let { "" to it },
            ).filterNotNull().toMap().let { listed ->
                listed + ("" to listed[""].orEmpty() + players.filterNot { p -> listed.values.any { p in it } })
            }.filterValues { it.isNotEmpty() }
        }

        // Each group adds one header item, then its players in their input order.
        data.forEach { (k, v) ->
            _items.add(BMTeamPlayerAdapterItem.PlayerPosition(k))
            _items.addAll(v.map { BMTeamPlayerAdapterItem.Player(it) })
        }

        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged()
    }

    inner class PositionHolder(v: View) :
        BMTeamBasePlayerHolder.PlayerPositionHeaderHolder(v) {
        override val tvPosition = itemView.findViewById<TextView>(R.id.tvPlayerPosition)
    }

    inner class PlayerHolder(v: View) : BMTeamBasePlayerHolder.PlayerHolder(v) {
        init {
            itemView.setOnClickListener {
                // The cast holds because this listener is set only on player rows, and player rows
                // are bound only to Player items.
                onPlayerClick((_items[adapterPosition] as BMTeamPlayerAdapterItem.Player).teamPlayer)
            }
        }

        override val ivPlayer = itemView.findViewById<ImageView>(R.id.ivPlayer)
        override val tvPlayer = itemView.findViewById<TextView>(R.id.tvPlayer)
        override val tvPlayerNumber = itemView.findViewById<TextView>(R.id.tvPlayerNumber)
    }

    protected open fun getPositionHolder(parent: ViewGroup): BMTeamBasePlayerHolder.PlayerPositionHeaderHolder =
        PositionHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_bm_team_player_position_header, parent, false
            )
        )

    protected open fun getPlayerHolder(parent: ViewGroup): BMTeamBasePlayerHolder.PlayerHolder =
        PlayerHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bm_team_player, parent, false)
        )

    /**
     * These numbers must match the branches in onCreateViewHolder.
     */
    final override fun getItemViewType(position: Int): Int = when (_items[position]) {
        is BMTeamPlayerAdapterItem.PlayerPosition -> 0
        is BMTeamPlayerAdapterItem.Player -> 1
    }

    /**
     * An unknown view type throws, which cannot happen while getItemViewType returns only 0 or 1.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BMTeamBasePlayerHolder =
        when (viewType) {
            0 -> getPositionHolder(parent)
            1 -> getPlayerHolder(parent)
            else -> error("View type not implemented")
        }

    final override fun getItemCount(): Int = _items.size

    final override fun onBindViewHolder(holder: BMTeamBasePlayerHolder, position: Int) {
        // Casting by holder kind is sound because each holder was built from the view type of an
        // item of the same kind.
        when (holder) {
            is BMTeamBasePlayerHolder.PlayerPositionHeaderHolder -> holder.bind((_items[position] as BMTeamPlayerAdapterItem.PlayerPosition).position)
            is BMTeamBasePlayerHolder.PlayerHolder -> holder.bind((_items[position] as BMTeamPlayerAdapterItem.Player).teamPlayer)
        }
    }
}
