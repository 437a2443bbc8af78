/*
 * Shows a detail list of StatDetail entries that is given at construction and cannot be replaced
 * later. Rows are either player or team rows, each with its own layout: getItemViewType picks 0 or
 * 1 from the subtype, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts
 * the item back to its subtype. Player rows load a circle-cropped photo keyed by mlbId, and team
 * rows load a logo keyed by teamId. No row handles clicks.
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
import com.bumptech.glide.request.RequestOptions

/**
 * The list is kept as given and there are no notify calls, so the row count and contents are read
 * straight from it on each layout pass.
 */
internal class BMBaseballStatDetailAdapter(private val statDetails: List<StatDetail>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 0: player stat row, 1: team stat row
    override fun getItemViewType(position: Int) = when(statDetails[position]) {
        is StatDetail.PlayerStat -> 0
        is StatDetail.TeamStat -> 1
    }

    /**
     * These numbers must match getItemViewType; else is only reached for any other number.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when(viewType) {
        0 -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bm_baseball_stat_player, parent, false)
            PlayerStatHolder(view)
        }
        1 -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bm_baseball_stat_team_detail, parent, false)
            TeamStatHolder(view)
        }
        else -> throw IllegalStateException("View type for object not implemented")
    }

    override fun getItemCount() = statDetails.size

    /**
     * The casts hold because each holder was created from the same item's view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = statDetails[position]

        when(holder) {
            is PlayerStatHolder -> {
                holder.bind(item as StatDetail.PlayerStat)
            }
            is TeamStatHolder -> {
                holder.bind(item as StatDetail.TeamStat)
            }
        }
    }

    inner class PlayerStatHolder(v: View): RecyclerView.ViewHolder(v) {

        fun bind(playerStat: StatDetail.PlayerStat) {
            // The photo URL is built from mlbId and the image is cropped to a circle. The no-photo
            // drawable shows while it loads, and any earlier request on this view is replaced when
            // the row is recycled.
            Glide.with(itemView)
                    .load("https://gd.mlb.com/images/gameday/mugshots/mlb/${playerStat.mlbId}.jpg")
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_roster_no_photo))
                    .into(itemView.findViewById<ImageView>(R.id.ivPlayer))

            itemView.findViewById<TextView>(R.id.tvPlayer).text = playerStat.player
            itemView.findViewById<TextView>(R.id.tvPlayerTeam).text = playerStat.team
            itemView.findViewById<TextView>(R.id.tvStat).text = playerStat.stat
        }
    }

    inner class TeamStatHolder(v: View): RecyclerView.ViewHolder(v) {

        fun bind(teamStat: StatDetail.TeamStat) {
            // The logo URL is built from teamId as in the summary adapter's team row, with no
            // placeholder or transform.
            Glide.with(itemView)
                    .load("https://static.example/teams/${teamStat.teamId}.png")
                    .into(itemView.findViewById<ImageView>(R.id.ivTeam))

            itemView.findViewById<TextView>(R.id.tvTeam).text = teamStat.team
            itemView.findViewById<TextView>(R.id.tvTeamStat).text = teamStat.stat
        }
    }
}
