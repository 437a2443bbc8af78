/*
 * Builds the roster list rows for this app. The two factory methods inflate the app's own row
 * layouts and wrap them in holders that fill in the view fields the base holder types declare.
 * Player rows pass taps to the callback given to the constructor.
 */
package com.sollezo.toros_tij.ui.roster

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sollezo.teams.models.TeamPlayer
import com.sollezo.teams.ui.roster.BMTeamBasePlayerHolder
import com.sollezo.teams.ui.roster.BMTeamPlayerAdapter
import com.sollezo.toros_tij.R

class TorosPlayerAdapter(private val onPlayerClick: (TeamPlayer) -> Unit) : BMTeamPlayerAdapter(onPlayerClick) {

    /**
     * Inner, so bind can reach the adapter's onPlayerClick.
     */
    inner class PlayerHolder(v: View) : BMTeamBasePlayerHolder.PlayerHolder(v) {
        override val ivPlayer: ImageView = itemView.findViewById(R.id.ivPlayer)
        override val tvPlayer: TextView = itemView.findViewById(R.id.tvPlayer)
        override val tvPlayerNumber: TextView = itemView.findViewById(R.id.tvPlayerNumber)

        override fun bind(player: TeamPlayer) {
            super.bind(player)
            // The listener is replaced on every bind, so a recycled row reports the player it
            // shows now, not one it showed earlier.
            itemView.setOnClickListener { onPlayerClick(player) }
        }
    }

    inner class PositionHolder(v: View) : BMTeamBasePlayerHolder.PlayerPositionHeaderHolder(v) {
        override val tvPosition: TextView = itemView.findViewById(R.id.tvPlayerPosition)
    }

    override fun getPlayerHolder(parent: ViewGroup): BMTeamBasePlayerHolder.PlayerHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Passing false leaves attaching the view to the caller; inflate uses parent only for
        // layout parameters.
        val view = inflater.inflate(R.layout.item_player, parent, false)
        return PlayerHolder(view)
    }

    override fun getPositionHolder(parent: ViewGroup): BMTeamBasePlayerHolder.PlayerPositionHeaderHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_player_position_header, parent, false)
        return PositionHolder(view)
    }
}
