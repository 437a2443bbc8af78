/*
 * Renders standings rows with the app's own header and item layouts. Each item is bound through
 * the base holder, and then its card is outlined when its team id equals the one passed to the
 * constructor. The two factory methods inflate the layouts and wrap them in the inner holders,
 * which fill in the view fields the base holder types declare.
 */
package com.sollezo.toros_tij.ui.standings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sollezo.baseball.models.BMBaseballStandingItem
import com.sollezo.baseball.ui.standings.BMBaseballStandingAdapter
import com.sollezo.baseball.ui.standings.BaseBMBaseballStandingHolder
import com.sollezo.toros_tij.R
import com.google.android.material.card.MaterialCardView

/**
 * With the 0 that the standings fragment passes when no property is set, only an item whose teamId
 * is 0 would be outlined.
 */
class TorosStandingAdapter(private val mlbTeamId: Int): BMBaseballStandingAdapter() {

    inner class StandingItemHolder(v: View) : BaseBMBaseballStandingHolder.StandingItemHolder(v) {
        override val ivTeam: ImageView = itemView.findViewById(R.id.ivTeam)
        override val tvTeam: TextView = itemView.findViewById(R.id.tvTeam)
        override val tvW: TextView = itemView.findViewById(R.id.tvW)
        override val tvL: TextView = itemView.findViewById(R.id.tvL)
        override val tvPct: TextView = itemView.findViewById(R.id.tvPct)
        override val tvGb: TextView = itemView.findViewById(R.id.tvGb)
        /**
         * This layout has no divider, so the field is null and is never looked up.
         */
        override val divider: View? = null
        override val tvPts: TextView = itemView.findViewById(R.id.tvPts)

        override fun bind(item: BMBaseballStandingItem.Item) {
            super.bind(item)

            // Both branches set a colour, so a recycled card that was outlined before is reset to
            // transparent. With mlbTeamId 5, a row with teamId 5 gets colorAccent and every other
            // row gets transparent.
            val card = itemView.findViewById<MaterialCardView>(R.id.cardContainer)
            val context = itemView.context

            // Highlight the card of the configured team
            card.strokeColor = ContextCompat.getColor(context,
                if(item.teamId == mlbTeamId) R.color.colorAccent else android.R.color.transparent)
        }
    }

    inner class StandingHeaderHolder(v: View) : BaseBMBaseballStandingHolder.StandingHeaderHolder(v) {
        override val tvStandingHeaderTitle: TextView = itemView.findViewById(R.id.tvStandingHeaderTitle)
    }

    override fun getStandingHeaderHolder(parent: ViewGroup): BaseBMBaseballStandingHolder.StandingHeaderHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_standings_header, parent, false)
        return StandingHeaderHolder(view)
    }

    override fun getStandingItemHolder(parent: ViewGroup): BaseBMBaseballStandingHolder.StandingItemHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_standings, parent, false)
        return StandingItemHolder(view)
    }
}
