/*
 * Defines the two kinds of row a roster list can hold, a player row and a position header row, as
 * RecyclerView view holders. Subclasses supply the views and the shared bind methods fill them, so
 * binding works the same whatever layout a subclass inflates.
 */
package com.sollezo.teams.ui.roster

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.teams.models.TeamPlayer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

sealed class BMTeamBasePlayerHolder(v: View) : RecyclerView.ViewHolder(v) {

    abstract class PlayerHolder(v: View) : BMTeamBasePlayerHolder(v) {
        abstract val ivPlayer: ImageView
        abstract val tvPlayer: TextView
        abstract val tvPlayerNumber: TextView?

        open fun bind(player: TeamPlayer) {
            // Glide ties the image load to this row's view and crops the picture to a circle
            // before showing it.
            Glide.with(itemView)
                .load(player.image)
                .apply(RequestOptions.circleCropTransform())
                .into(ivPlayer)
            tvPlayer.text = player.name
            // A row without a number view skips this step, and a player with no number shows a
            // dash.
            tvPlayerNumber?.let { it.text = player.number?.toString() ?: "-" }
        }
    }

    abstract class PlayerPositionHeaderHolder(v: View) : BMTeamBasePlayerHolder(v) {
        abstract val tvPosition: TextView?

        open fun bind(position: String) {
            tvPosition?.text = position
        }
    }
}
