/*
 * Shows a preview of one calendar match with both teams' logos and names, plus league records and
 * probable pitcher lines for one kind of match. The match comes in through fragment arguments set
 * by newInstance and is read back by the argument delegate. onViewCreated branches on the
 * HomeCalendarMatch variant and fills the views of the inflated layout. Logos load through Glide
 * from URLs built from a logo key or a team id.
 */
package com.sollezo.baseball.ui.calendar

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.sollezo.baseball.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.bumptech.glide.Glide

class BMBaseballCalendarMatchPreviewFragment : Fragment() {

    /**
     * Read from the arguments under ARG_MATCH, so the fragment has to be built with newInstance
     * for the key to be present.
     */
    private val homeCalendarMatch by argument<HomeCalendarMatch>(ARG_MATCH)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.item_bm_baseball_match_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding the delegated property to a local once lets the is-branches smart cast it. A
        // value that matches neither branch leaves the views as inflated.
        when(val calendarMatch = homeCalendarMatch) {
            is HomeCalendarMatch.Sollezo -> {
                // This variant shows no league record, so both record views are hidden below.
                with(calendarMatch.match) {
                    Glide
                        .with(this@BMBaseballCalendarMatchPreviewFragment)
                        .load("https://assets.example/teams/%s.png".format(awayTeamLogo))
                        .into(requireView().findViewById<ImageView>(R.id.ivAway)!!)
                    requireView().findViewById<TextView>(R.id.tvAway)!!.text = awayTeamName
                    // GONE rather than INVISIBLE, so the hidden record takes no space in the
                    // layout.
                    requireView().findViewById<TextView>(R.id.tvAwayLeagueRecord)!!.visibility = View.GONE

                    Glide
                        .with(this@BMBaseballCalendarMatchPreviewFragment)
                        .load("https://assets.example/teams/%s.png".format(homeTeamLogo))
                        .into(requireView().findViewById<ImageView>(R.id.ivHome)!!)
                    requireView().findViewById<TextView>(R.id.tvHome)!!.text = homeTeamName
                    requireView().findViewById<TextView>(R.id.tvHomeLeagueRecord)!!.visibility = View.GONE
                }
            }
            is HomeCalendarMatch.MLB -> {
                // This variant builds logo URLs from the numeric team id and shows records as
                // "(wins-losses)". For example, 85 wins and 77 losses gives "(85-77)". %d needs
                // integer values.
                with(calendarMatch.match) {
                    Glide
                        .with(this@BMBaseballCalendarMatchPreviewFragment)
                        .load("https://assets.example/league/equipos/%s.png".format(teams.away.team.id))
                        .into(requireView().findViewById<ImageView>(R.id.ivAway)!!)
                    requireView().findViewById<TextView>(R.id.tvAway)!!.text = teams.away.team.teamName
                    requireView().findViewById<TextView>(R.id.tvAwayLeagueRecord)!!.text = "(%d-%d)".format(
                        teams.away.leagueRecord.wins,
                        teams.away.leagueRecord.losses
                    )

                    // Probable pitcher's season pitching line, "-" for any missing value
                    requireView().findViewById<TextView>(R.id.tvAwayInfo)!!.text = teams.away.probablePitcher?.let {
                        // Picks the first stats entry whose type is statsSingleSeason and whose
                        // group is pitching. A null stats list or no match leaves pitcherStats
                        // null. With no probable pitcher at all, the elvis after this block sets
                        // empty text.
                        val pitcherStats = it.stats?.firstOrNull { stat ->
                            stat.type.displayName == "statsSingleSeason" &&
                                    stat.group.displayName == "pitching"
                        }?.stats
                        // Each missing value becomes "-". With no stats at all the result is
                        // "(---, - ERA)", and wins 10, losses 5, era 3.21 gives "(10-5, 3.21
                        // ERA)".
                        val awayProbablePitcherInfo = "(%s-%s, %s ERA)".format(
                            pitcherStats?.wins ?: "-",
                            pitcherStats?.losses ?: "-",
                            pitcherStats?.era ?: "-"
                        )
                        SpannableString("%s %s".format(it.initLastName, awayProbablePitcherInfo)).apply {
                            // Finds where the stats part begins so that only it gets the secondary
                            // color. In "J. Smith (10-5, 3.21 ERA)" the span runs from index 9 to
                            // 25 and leaves the name uncolored.
                            val index = this.indexOf(awayProbablePitcherInfo)
                            setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.bm_secondaryText)), index, index + awayProbablePitcherInfo.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } ?: ""

                    Glide
                        .with(this@BMBaseballCalendarMatchPreviewFragment)
                        .load("https://assets.example/league/equipos/%s.png".format(teams.home.team.id))
                        .into(requireView().findViewById<ImageView>(R.id.ivHome)!!)
                    requireView().findViewById<TextView>(R.id.tvHome)!!.text = teams.home.team.teamName
                    requireView().findViewById<TextView>(R.id.tvHomeLeagueRecord)!!.text = "(%d-%d)".format(
                        teams.home.leagueRecord.wins,
                        teams.home.leagueRecord.losses
                    )

                    // Uses the same entry selection, dash fallbacks and coloring as the away
                    // pitcher line, applied to the home team.
                    requireView().findViewById<TextView>(R.id.tvHomeInfo)!!.text = teams.home.probablePitcher?.let {
                        val pitcherStats = it.stats?.firstOrNull { stat ->
                            stat.type.displayName == "statsSingleSeason" &&
                                    stat.group.displayName == "pitching"
                        }?.stats
                        val homeProbablePitcherInfo = "(%s-%s, %s ERA)".format(
                            pitcherStats?.wins ?: "-",
                            pitcherStats?.losses ?: "-",
                            pitcherStats?.era ?: "-"
                        )
                        SpannableString("%s %s".format(it.initLastName, homeProbablePitcherInfo)).apply {
                            val index = this.indexOf(homeProbablePitcherInfo)
                            setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.bm_secondaryText)), index, index + homeProbablePitcherInfo.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Bundle key shared by newInstance when writing the match and by the argument delegate
         * when reading it.
         */
        private const val ARG_MATCH = "MATCH"

        /**
         * Factory that stores the match in the arguments, so the delegate can still read it after
         * the fragment is recreated from its saved arguments.
         */
        @JvmStatic
        fun newInstance(match: HomeCalendarMatch) = BMBaseballCalendarMatchPreviewFragment().withArguments(
            ARG_MATCH to match
        )
    }
}
