/*
 * Renders one calendar game as a two-team card with a logo and name per side, plus a league record
 * and a probable-pitcher line for the MLB variant. The match comes from the fragment arguments
 * that newInstance sets, and the argument delegate reads it when the view is ready. onCreateView
 * only inflates the layout. onViewCreated then branches on the match variant and fills the away
 * and home views.
 */
package com.sollezo.toros_tij.ui.home

import com.sollezo.baseball.ui.calendar.HomeCalendarMatch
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
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.toros_tij.R
import com.bumptech.glide.Glide

class HomeMatchFragment : Fragment() {

    /**
     * Read from the arguments under ARG_MATCH, so the fragment must be built through newInstance,
     * and both places must use the same key.
     */
    private val homeCalendarMatch: HomeCalendarMatch by argument(ARG_MATCH)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_match, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For the Sollezo variant, the record views are hidden and the info views keep whatever
        // the layout defines.
        when (homeCalendarMatch) {
            is HomeCalendarMatch.Sollezo -> {
                // The explicit cast is needed because Kotlin does not smart-cast a delegated
                // property, even inside the is branch.
                val calendarMatch = (homeCalendarMatch as HomeCalendarMatch.Sollezo).match

                // The URL is built by inserting the logo field into a fixed path. Glide is bound
                // to this fragment's lifecycle, so the request stops when the fragment is
                // destroyed.
                Glide.with(this)
                    .load(
                        String.format(
                            "https://s3.amazonaws.com/sollezo/teams/%s.png",
                            calendarMatch.awayTeamLogo
                        )
                    )
                    .into(requireView().findViewById<ImageView>(R.id.ivAway))
                requireView().findViewById<TextView>(R.id.tvAway).text =
                    calendarMatch.awayTeamName
                // This variant has no record, so the view is removed from the layout rather than
                // left blank.
                requireView().findViewById<TextView>(R.id.tvAwayLeagueRecord).visibility = View.GONE

                Glide.with(this)
                    .load(
                        String.format(
                            "https://s3.amazonaws.com/sollezo/teams/%s.png",
                            calendarMatch.homeTeamLogo
                        )
                    )
                    .into(requireView().findViewById<ImageView>(R.id.ivHome))
                requireView().findViewById<TextView>(R.id.tvHome).text =
                    calendarMatch.homeTeamName
                requireView().findViewById<TextView>(R.id.tvHomeLeagueRecord).visibility = View.GONE
            }

            is HomeCalendarMatch.MLB -> {
                val mlbgame = (homeCalendarMatch as HomeCalendarMatch.MLB).match

                // Here the image name is the team id rather than a logo field.
                Glide.with(this)
                    .load(String.format("https://s3.amazonaws.com/sollezo/baseball/teams/%s.png", mlbgame.teams.away.team.id))
                    .into(requireView().findViewById<ImageView>(R.id.ivAway))
                requireView().findViewById<TextView>(R.id.tvAway).text =
                    mlbgame.teams.away.team.teamName
                // Shows the record as (wins-losses), so 92 wins and 70 losses give (92-70).
                requireView().findViewById<TextView>(R.id.tvAwayLeagueRecord).text = String.format("(%d-%d)", mlbgame.teams.away.leagueRecord.wins, mlbgame.teams.away.leagueRecord.losses)
                // Without a probable pitcher, the info line is empty.
                requireView().findViewById<TextView>(R.id.tvAwayInfo).text =
                    mlbgame.teams.away.probablePitcher?.let {
                        // Takes the first stats entry whose type is statsSingleSeason and whose
                        // group is pitching. With no stats list or no matching entry, stat stays
                        // null.
                        val stat =
                            it.stats?.firstOrNull { it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching" }?.stats
                        // Each missing figure becomes a dash, so a null stat gives (---, - ERA),
                        // while wins 10, losses 5 and era 3.20 give (10-5, 3.20 ERA).
                        val stats = String.format(
                            "(%s-%s, %s ERA)",
                            stat?.wins ?: "-",
                            stat?.losses ?: "-",
                            stat?.era ?: "-"
                        )

                        SpannableString(
                            String.format(
                                "%s %s",
                                it.initLastName,
                                stats
                            )
                        ).apply {
                            // Colors only the stats part white. For the name X. Name, the text is
                            // X. Name (10-5, 3.20 ERA); stats starts at index 8 and is 16
                            // characters long, so the span covers 8 to 24.
                            setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        android.R.color.white
                                    )
                                ),
                                this.indexOf(stats),
                                this.indexOf(stats) + stats.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    } ?: ""

                Glide.with(this)
                    .load(String.format("https://s3.amazonaws.com/sollezo/baseball/teams/%s.png", mlbgame.teams.home.team.id))
                    .into(requireView().findViewById<ImageView>(R.id.ivHome))
                requireView().findViewById<TextView>(R.id.tvHome).text =
                    mlbgame.teams.home.team.teamName
                requireView().findViewById<TextView>(R.id.tvHomeLeagueRecord).text = String.format("(%d-%d)", mlbgame.teams.home.leagueRecord.wins, mlbgame.teams.home.leagueRecord.losses)
                // Builds the same pitcher line as the away side, from the home team's probable
                // pitcher.
                requireView().findViewById<TextView>(R.id.tvHomeInfo).text =
                    mlbgame.teams.home.probablePitcher?.let {
                        val stat =
                            it.stats?.firstOrNull { it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching" }?.stats
                        val stats = String.format(
                            "(%s-%s, %s ERA)",
                            stat?.wins ?: "-",
                            stat?.losses ?: "-",
                            stat?.era ?: "-"
                        )

                        SpannableString(
                            String.format(
                                "%s %s",
                                it.initLastName,
                                stats
                            )
                        ).apply {
                            setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        android.R.color.white
                                    )
                                ),
                                this.indexOf(stats),
                                this.indexOf(stats) + stats.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
            }
        }
    }

    companion object {

        /**
         * Key shared by newInstance and the argument delegate.
         */
        private const val ARG_MATCH = "MATCH"

        /**
         * Passes the match through the arguments bundle, which survives fragment recreation,
         * instead of through a constructor.
         */
        @JvmStatic
        fun newInstance(match: HomeCalendarMatch): HomeMatchFragment =
            HomeMatchFragment().withArguments(ARG_MATCH to match)
    }
}
