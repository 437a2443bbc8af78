/*
 * Binds one MLBGame into a baseball results row. Team logos are loaded with Glide, and names and
 * venue are set. The game's status code then picks one of four layouts for the status line,
 * scores, live area and the two info lines. Visibility is set again on each bind because
 * RecyclerView reuses holders across games. After the status branch, the linescore, when present,
 * drives the inning label, the bases and the indicators.
 */
package com.sollezo.baseball.ui.results

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.extensions.formatStatsApiDate
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.ui.components.InningView
import com.sollezo.baseball.ui.components.LinescoreIndicatorsView
import com.bumptech.glide.Glide

/**
 * Declared abstract so each subclass maps these properties onto views in its own layout; the
 * nullable score views, indicators and live layout may be absent, and every use of them goes
 * through a safe call.
 */
abstract class BaseBMBaseballHolder(v: View) : RecyclerView.ViewHolder(v) {

    abstract val tvStatus: TextView
    abstract val ivAway: ImageView
    abstract val tvAwayTeam: TextView
    abstract val tvAwayInfo: TextView
    abstract val tvAwayScore: TextView?
    abstract val ivHome: ImageView
    abstract val tvHomeTeam: TextView
    abstract val tvHomeInfo: TextView
    abstract val tvHomeScore: TextView?
    abstract val tvVenue: TextView
    abstract val tvTickets: TextView
    abstract val inningView: InningView
    abstract val linescoreIndicators: LinescoreIndicatorsView?
    abstract val liveLayout: ConstraintLayout?

    open fun bind(game: MLBGame) {
        // The logo file is chosen by the team id formatted into the asset path, so a team id of
        // 147 loads 147.png.
        Glide.with(itemView)
                .load(String.format("https://assets.example/baseball/teams/%d.png", game.teams.away.team.id))
                .into(ivAway)
        tvAwayTeam.setText(game.teams.away.team.teamName)
        tvAwayScore?.text = game.teams.away.score.toString()

        Glide.with(itemView)
                .load(String.format("https://assets.example/baseball/teams/%d.png", game.teams.home.team.id))
                .into(ivHome)
        tvHomeTeam.setText(game.teams.home.team.teamName)
        tvHomeScore?.text = game.teams.home.score.toString()

        tvVenue.setText(game.venue.name)

        // Hidden before branching so a recycled holder does not keep the tickets or status line
        // from the game it showed before.
        tvTickets.visibility = View.GONE
        tvStatus.visibility = View.GONE

        // Codes are matched in groups; any code not listed falls to the else branch, which hides
        // the scores and clears both info lines.
        when (game.status.statusCode) {
            "S", "P", "PR", "PW" -> {
                tvStatus.text = game.gameDate.formatStatsApiDate("HH:mm 'Hrs'")
                tvStatus.visibility = View.VISIBLE
                liveLayout?.visibility = View.GONE
                tvAwayScore?.visibility = View.GONE
                tvHomeScore?.visibility = View.GONE

                // With a probable pitcher, the season pitching stats are looked up and each
                // missing figure prints as a dash; without one, the team's league record is shown
                // instead, such as "(10-4)".
                game.teams.away.probablePitcher?.let {
                    val stats = it.stats?.firstOrNull { it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching" }?.stats
                    tvAwayInfo.setText(String.format("%s (%s-%s, %s ERA)", it.initLastName, stats?.wins ?: "-", stats?.losses ?: "-", stats?.era ?: "-"))
                } ?: run {
                    tvAwayInfo.setText(String.format("(%d-%d)", game.teams.away.leagueRecord.wins, game.teams.away.leagueRecord.losses))
                }

                game.teams.home.probablePitcher?.let {
                    val stats = it.stats?.firstOrNull { it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching" }?.stats
                    tvHomeInfo.setText(String.format("%s (%d-%d, %s ERA)", it.initLastName, stats?.wins ?: 0, stats?.losses ?: 0, stats?.era ?: "-"))

                } ?: run {
                    tvHomeInfo.setText(String.format("(%d-%d)", game.teams.home.leagueRecord.wins, game.teams.home.leagueRecord.losses))
                }
            }

            "I" -> {
                tvTickets.visibility = View.GONE
                tvStatus.visibility = View.GONE
                tvAwayScore?.visibility = View.VISIBLE
                tvHomeScore?.visibility = View.VISIBLE
                liveLayout?.visibility = View.VISIBLE
                // Season stats are picked by matching both the type display name and the group:
                // pitching for the defending pitcher, hitting for the current batter.
                val stats = game.linescore?.defense?.pitcher?.stats?.firstOrNull { it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching" }?.stats
                val pitcherTxt = String.format("%s (%s-%s, %s ERA)", game.linescore?.defense?.pitcher?.initLastName, stats?.wins ?: "-", stats?.losses ?: "-", stats?.era ?: "-")

                val batterStats = game.linescore?.offense?.batter?.stats?.firstOrNull { it.type.displayName == "statsSingleSeason" && it.group.displayName == "hitting" }?.stats
                val batterTxt = String.format("%s (%s-%s, %s AVG)", game.linescore?.offense?.batter?.initLastName, batterStats?.hits ?: "-", batterStats?.atBats ?: "-", batterStats?.avg ?: "-")
                // The batting team shows the current batter, the other team the current pitcher
                val homeTeamBatting = game.teams.home.team.id == game.linescore?.offense?.team?.id
                tvAwayInfo.setText(if (homeTeamBatting) pitcherTxt else batterTxt)
                tvHomeInfo.setText(if (homeTeamBatting) batterTxt else pitcherTxt)
            }

            "DG", "DI", "DR", "FR", "O", "F" -> {
                tvStatus.text = game.status.detailedState
                tvStatus.visibility = View.VISIBLE
                tvAwayScore?.visibility = View.VISIBLE
                tvHomeScore?.visibility = View.VISIBLE
                tvTickets.visibility = View.GONE
                liveLayout?.visibility = View.GONE
                // The winner text is built only when the winner has a matching stats entry;
                // otherwise it becomes an empty string.
                val wnTxt = game.decisions?.winner?.let {
                    it.stats?.firstOrNull { it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching" }?.stats?.let { stats -> String.format("PG: %s (%d-%d, %s ERA)", it.initLastName, stats.wins, stats.losses, stats.era) } ?: ""
                }
                val svTxt = game.decisions?.save?.let { v -> String.format("SV: %s (%s)", v.initLastName, v.stats?.firstOrNull { it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching" }?.stats?.saves ?: "-") }
                // mapNotNull drops a null winner or save text, such as when decisions or the save
                // pitcher is missing, so a game with only a winner shows a single line.
                val wnStats = listOf(wnTxt, svTxt).mapNotNull { it }.joinToString("\n")
                val lsTxt = game.decisions?.loser?.let {
                    val stats = it.stats?.firstOrNull { it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching" }?.stats
                    String.format("PP: %s (%d-%d, %s ERA)", it.initLastName, stats?.wins ?: 0, stats?.losses ?: 0, stats?.era ?: "-")
                } ?: ""
                // A higher home score gives the home side the winner text, for example home 5 and
                // away 3. A tie counts as not a home win, so the away side gets the winner text.
                val homeTeamWon = game.teams.home.score > game.teams.away.score
                tvAwayInfo.text = if (homeTeamWon) lsTxt else wnStats
                tvHomeInfo.text = if (homeTeamWon) wnStats else lsTxt
            }

            else -> {
                tvTickets.visibility = View.GONE
                tvStatus.visibility = View.GONE
                liveLayout?.visibility = View.VISIBLE
                tvAwayScore?.visibility = View.GONE
                tvHomeScore?.visibility = View.GONE
                tvAwayInfo.setText("")
                tvHomeInfo.setText("")
            }
        }

        // The inning label joins the current inning with a letter chosen by isTopInning, so inning
        // 7 with isTopInning true reads "7A".
        game.linescore?.let {
            inningView.setInningNumber(String.format("%s%s", it.currentInning, if (it.isTopInning) "A" else "B"))
            // Each base is marked occupied when the offense holds a runner object for it.
            inningView.setBase1State(it.offense.first != null)
            inningView.setBase2State(it.offense.second != null)
            inningView.setBase3State(it.offense.third != null)
            linescoreIndicators?.setLinescore(it)
        }
    }

}
