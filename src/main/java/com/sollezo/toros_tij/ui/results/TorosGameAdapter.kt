/*
 * Renders one card per MLB game in a RecyclerView, outlining games that involve the configured
 * team and choosing what the card shows from the game's status code. GameHolder looks up its views
 * once, then bind first lets the base holder fill the card. It next writes the score and any
 * linescore, resets visibilities, and lastly lets the status branch overwrite the status text,
 * score text and visibilities. Because holders are recycled, every value a branch can change is
 * reset earlier in bind. Taps reach onGameClick only for games whose abstract code is "L" or "F".
 */
package com.sollezo.toros_tij.ui.results

import android.text.SpannableString
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.sollezo.baseball.extensions.formatStatsApiDate
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.ui.components.InningView
import com.sollezo.baseball.ui.components.LinescoreIndicatorsView
import com.sollezo.baseball.ui.results.BaseBMBaseballGameAdapter
import com.sollezo.baseball.ui.results.BaseBMBaseballHolder
import com.sollezo.core.extensions.span
import com.sollezo.toros_tij.R
import com.google.android.material.card.MaterialCardView

class TorosGameAdapter(
    private val mlbTeamId: Int,
    private val onGameClick: (MLBGame) -> Unit
) : BaseBMBaseballGameAdapter() {

    /**
     * Inner so the click listener can read the adapter's games list and onGameClick.
     */
    inner class GameHolder(itemView: View) : BaseBMBaseballHolder(itemView) {
        override val ivAway: ImageView = itemView.findViewById(R.id.ivAway)
        override val ivHome: ImageView = itemView.findViewById(R.id.ivHome)
        override val tvAwayInfo: TextView = itemView.findViewById(R.id.tvAwayInfo)
        override val tvHomeInfo: TextView = itemView.findViewById(R.id.tvHomeInfo)
        override val tvAwayTeam: TextView = itemView.findViewById(R.id.tvAwayTeam)
        override val tvHomeTeam: TextView = itemView.findViewById(R.id.tvHomeTeam)
        override val tvTickets: TextView = itemView.findViewById(R.id.tvTickets)
        override val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        override val tvVenue: TextView = itemView.findViewById(R.id.tvVenue)
        override val inningView: InningView = itemView.findViewById(R.id.inningView)
        /**
         * These four are null because this layout shows the score as one string in tvGameScore
         * rather than in separate score and live views.
         */
        override val tvAwayScore: TextView? = null
        override val tvHomeScore: TextView? = null
        override val liveLayout: ConstraintLayout? = null
        override val linescoreIndicators: LinescoreIndicatorsView? = null

        init {
            itemView.setOnClickListener {
                val game = games[adapterPosition]
                // Taps on any other abstract code are ignored, so scheduled or preview cards never
                // call onGameClick.
                if (game.status.abstractGameCode == "L" || game.status.abstractGameCode == "F") {
                    onGameClick(game)
                }
            }
        }

        override fun bind(game: MLBGame) {
            // Runs first, so every later write to the same views takes effect over whatever the
            // base bind set.
            super.bind(game)
            // True if either side's team id matches; with mlbTeamId 5, a game with away id 5 and
            // home id 9 is highlighted.
            val isTeamGame = mlbTeamId == game.teams.away.team.id || mlbTeamId == game.teams.home.team.id
            itemView.findViewById<MaterialCardView>(R.id.gameContainer).apply {
                // The stroke is written on every bind, transparent for other games, so a recycled
                // card does not keep an earlier accent outline.
                strokeColor = ContextCompat.getColor(itemView.context, if (isTeamGame) R.color.colorAccent else android.R.color.transparent)
            }
            if (isTeamGame) {
                itemView.findViewById<MaterialCardView>(R.id.gameContainer).apply {
                    strokeColor = ContextCompat.getColor(itemView.context, R.color.colorAccent)
                }
            }
            itemView.findViewById<TextView>(R.id.tvGameScore).apply {
                // With away score 3 and home score 5 this shows "3   -   5"; the scheduled branch
                // below replaces it with the vs string.
                text = String.format("%d   -   %d", game.teams.away.score, game.teams.home.score)
                typeface = ResourcesCompat.getFont(itemView.context, R.font.montserrat_bold)
            }
            // Reset to 20sp on every bind because the scheduled branch enlarges the same view to
            // 25sp.
            itemView.findViewById<TextView>(R.id.tvGameScore).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            game.linescore?.let { linescore ->
                itemView.findViewById<TextView>(R.id.tvStatus).apply {
                    // With currentInning 7 and isTopInning true, this shows "7" followed by the
                    // top string; the final and scheduled branches below overwrite this text.
                    text = String.format("%s %s", linescore.currentInning.toString(), itemView.context.getString(if (linescore.isTopInning) R.string.top else R.string.bottom))
                    typeface = ResourcesCompat.getFont(itemView.context, R.font.montserrat_regular)
                }
                val boldFont = ResourcesCompat.getFont(itemView.context, R.font.montserrat_bold)
                val boldColor = ContextCompat.getColor(itemView.context, R.color.primaryText)
                itemView.findViewById<TextView>(R.id.tvLinescoreInfo).apply {
                    // With 2 balls, 1 strike and 0 outs this reads "B: 2, S: 1, O: 0", and only
                    // the three labels get the bold font and primaryText color.
                    text = SpannableString(String.format("B: %d, S: %d, O: %d", linescore.balls, linescore.strikes, linescore.outs))
                        .span("B:", spanColor = boldColor, typeface = boldFont)
                        .span("S:", spanColor = boldColor, typeface = boldFont)
                        .span("O:", spanColor = boldColor, typeface = boldFont)
                }
            }
            // These visibility defaults are restored before the status branch, so a recycled
            // holder does not keep views shown or hidden for a previous game.
            itemView.findViewById<InningView>(R.id.inningView).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvTickets).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvLinescoreInfo).visibility = View.VISIBLE
            // Codes listed together share one layout, and any code not listed falls to the else
            // branch, which hides the status and clears both info texts.
            when (game.status.statusCode) {
                "S", "P", "PR", "PW" -> {
                    // Scheduled-style codes have no counts to show, so the linescore line is
                    // hidden and the start time replaces the status.
                    itemView.findViewById<TextView>(R.id.tvLinescoreInfo).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvStatus).apply {
                        text = game.gameDate.formatStatsApiDate("HH:mm 'Hrs'")
                        typeface = ResourcesCompat.getFont(itemView.context, R.font.montserrat_bold)
                    }
                    itemView.findViewById<TextView>(R.id.tvGameScore).apply {
                        text = itemView.context.getString(R.string.vs)
                        typeface = ResourcesCompat.getFont(itemView.context, R.font.montserrat_regular)
                    }
                    itemView.findViewById<TextView>(R.id.tvGameScore).setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f)
                }
                "I" -> {
                    itemView.findViewById<TextView>(R.id.tvTickets).visibility = View.GONE
                    // Only this branch shows the inning view.
                    itemView.findViewById<InningView>(R.id.inningView).visibility = View.VISIBLE
                }
                "F", "DG", "DI", "DR", "FR", "O" -> {
                    itemView.findViewById<TextView>(R.id.tvTickets).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvStatus).apply {
                        // Shows the API's detailed state text, replacing the inning text set from
                        // the linescore.
                        text = game.status.detailedState
                        typeface = ResourcesCompat.getFont(itemView.context, R.font.montserrat_bold)
                    }
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.tvTickets).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvAwayInfo).text = ""
                    itemView.findViewById<TextView>(R.id.tvHomeInfo).text = ""
                }
            }
        }
    }

    /**
     * Every card is inflated from item_game_preview without attaching it to the parent, which
     * RecyclerView attaches itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBMBaseballHolder =
        GameHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_game_preview, parent, false)
        )
}
