/*
 * View holder for one game row. It looks up each view by id from the inflated item layout, to fill
 * the views that BaseBMBaseballHolder declares, and lets the base class bind the game's data. It
 * then makes the whole row clickable so the caller learns which game was tapped.
 */
package com.sollezo.baseball.ui.results

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.ui.components.InningView
import com.sollezo.baseball.ui.components.LinescoreIndicatorsView

class BMGameHolder(
    v: View,
    private val onGameClick: ((MLBGame) -> Unit)?
): BaseBMBaseballHolder(v) {

    /**
     * Every lookup runs once, when the holder is built, so the layout must contain each of these
     * ids.
     */
    override val tvAwayTeam: TextView = itemView.findViewById(R.id.tvAwayTeam)
    override val tvAwayScore: TextView = itemView.findViewById(R.id.tvAwayScore)
    override val tvAwayInfo: TextView = itemView.findViewById(R.id.tvAwayInfo)
    override val ivAway: ImageView = itemView.findViewById(R.id.ivAway)
    override val tvHomeTeam: TextView = itemView.findViewById(R.id.tvHomeTeam)
    override val tvHomeScore: TextView = itemView.findViewById(R.id.tvHomeScore)
    override val tvHomeInfo: TextView = itemView.findViewById(R.id.tvHomeInfo)
    override val ivHome: ImageView = itemView.findViewById(R.id.ivHome)
    override val tvVenue: TextView = itemView.findViewById(R.id.tvVenue)
    override val tvTickets: TextView = itemView.findViewById(R.id.tvTickets)
    override val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
    override val liveLayout: ConstraintLayout = itemView.findViewById(R.id.liveLayout)
    override val inningView: InningView = itemView.findViewById(R.id.inningView)
    override val linescoreIndicators: LinescoreIndicatorsView = itemView.findViewById(R.id.linescoreIndicators)

    /**
     * The base bind runs first, then the click listener is set.
     */
    override fun bind(game: MLBGame) {
        super.bind(game)

        // The listener is replaced on each bind, so a recycled holder reports the game it now
        // shows, not an earlier one. With a null callback a tap does nothing.
        itemView.setOnClickListener {
            onGameClick?.invoke(game)
        }
    }
}
