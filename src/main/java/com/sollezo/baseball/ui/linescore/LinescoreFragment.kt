/*
 * Shows a baseball linescore, meaning team names, runs for innings one to nine, and total runs,
 * hits and errors for each side. newInstance packs the teams, an optional linescore, a
 * league-record flag and a text colour into the fragment's arguments, and the delegated properties
 * read them back under the same keys. onViewCreated then colours every cell and fills the two team
 * labels by which LinescoreTeams variant was passed. It fills the away row and then the home row,
 * and any missing value leaves its cell empty.
 */
package com.sollezo.baseball.ui.linescore

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBLinescore
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.span
import com.sollezo.core.extensions.withArguments

import kotlinx.android.synthetic.main.fragment_linescore.view.*

/**
 * A simple [Fragment] subclass.
 * Use the [LinescoreFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LinescoreFragment : Fragment() {

    // Each property is read through the argument delegate under the key that newInstance writes,
    // so a key constant must stay shared by both sides.
    private val showTeamLeagueRecord by argument<Boolean>(ARG_SHOW_TEAM_LEAGUE_RECORD)
    private val gameTeams by argument<LinescoreTeams>(ARG_GAME_TEAMS)
    // Null is the default here, and a null linescore leaves every number cell blank.
    private val linescore by argument<MLBLinescore?>(ARG_LINESCORE, null)
    private val textColorResource by argument<Int>(ARG_TEXT_COLOR_RESOURCE)

    companion object {

        private const val ARG_GAME_TEAMS = "GAME_TEAMS"
        private const val ARG_LINESCORE = "ARG_LINESCORE"
        // The key's string differs from the constant's name, but only the constant is used, so the
        // pairing holds.
        private const val ARG_SHOW_TEAM_LEAGUE_RECORD = "SHOW_TEAM_BRIEF"
        private const val ARG_TEXT_COLOR_RESOURCE = "ARG_TEXT_COLOR_RESOURCE"

        // The colour defaults to the platform black, and the league-record suffix is off unless
        // asked for.
        @JvmStatic
        fun newInstance(
            gameTeams: LinescoreTeams,
            linescore: MLBLinescore?,
            showTeamLeagueRecord: Boolean = false,
            @ColorRes textColorResource: Int = android.R.color.black
        ) = LinescoreFragment().withArguments(
            ARG_GAME_TEAMS to gameTeams,
            ARG_LINESCORE to linescore,
            ARG_SHOW_TEAM_LEAGUE_RECORD to showTeamLeagueRecord,
            ARG_TEXT_COLOR_RESOURCE to textColorResource,
        )
    }

    // The view is not attached here because the fragment host adds the returned view to the
    // container itself.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(R.layout.fragment_linescore, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All 26 cells, 13 per row, get the argument colour first, and a span added later can
        // recolour part of a team label.
        listOf(
            requireView().tvHome,
            requireView().tvHomeInning1,
            requireView().tvHomeInning2,
            requireView().tvHomeInning3,
            requireView().tvHomeInning4,
            requireView().tvHomeInning5,
            requireView().tvHomeInning6,
            requireView().tvHomeInning7,
            requireView().tvHomeInning8,
            requireView().tvHomeInning9,
            requireView().tvHomeRuns,
            requireView().tvHomeHits,
            requireView().tvHomeErrors,
            requireView().tvAway,
            requireView().tvAwayInning1,
            requireView().tvAwayInning2,
            requireView().tvAwayInning3,
            requireView().tvAwayInning4,
            requireView().tvAwayInning5,
            requireView().tvAwayInning6,
            requireView().tvAwayInning7,
            requireView().tvAwayInning8,
            requireView().tvAwayInning9,
            requireView().tvAwayRuns,
            requireView().tvAwayHits,
            requireView().tvAwayErrors,
        ).forEach {
            it.setTextColor(ContextCompat.getColor(requireContext(), textColorResource))
        }

        // Binding the delegated value to a local lets each sealed branch smart-cast it, and the
        // two subclasses make the when exhaustive.
        when (val gameTeams = gameTeams) {
            is LinescoreTeams.ScheduleGame -> {
                val awayTeam = gameTeams.teams.away.team
                val awayLeague = gameTeams.teams.away.leagueRecord
                val homeTeam = gameTeams.teams.home.team
                val homeLeague = gameTeams.teams.home.leagueRecord
                // With the flag on, each label shows the upper-cased abbreviation and then the
                // league record, and with it off it shows the team name.
                if (showTeamLeagueRecord) {
                    val color = ContextCompat.getColor(
                        requireContext(),
                        R.color.baseball_inningHeaderText
                    )
                    // The regular font comes from the current theme's style attributes.
                    val attrs = requireContext().theme.obtainStyledAttributes(
                        R.styleable.SollezoCoreStyleAttributes,
                    )
                    // If the theme lacks the attribute, the default font is returned, and if the
                    // lookup throws, the same font is used.
                    val fontRes = try {
                        attrs.getResourceId(
                            R.styleable.SollezoCoreStyleAttributes_bm_font_regular,
                            R.font.proximanova_regular,
                        )
                    } catch (e: Exception) {
                        R.font.proximanova_regular
                    }
                    val regular = ResourcesCompat.getFont(requireContext(), fontRes)
                    // For example, 50 wins and 40 losses give "(50-40)", so an abbreviation "nyy"
                    // yields the label "NYY (50-40)".
                    val awayLeagueRecord = "(%d-%d)".format(
                        awayLeague.wins,
                        awayLeague.losses,
                    )
                    val awayTeamString =
                        SpannableString("%s %s".format(awayTeam.abbreviation?.toUpperCase(), awayLeagueRecord))
                    // Only the "(50-40)" part of the label takes the header colour and the regular
                    // typeface, and the abbreviation keeps the row colour.
                    awayTeamString.span(
                        awayLeagueRecord,
                        spanColor = color,
                        typeface = regular,
                    )
                    requireView().tvAway.text = awayTeamString
                    val homeLeagueRecord = "(%d-%d)".format(
                        homeLeague.wins,
                        homeLeague.losses,
                    )
                    val homeTeamString =
                        SpannableString("%s %s".format(homeTeam.abbreviation?.toUpperCase(), homeLeagueRecord))
                    homeTeamString.span(
                        homeLeagueRecord,
                        spanColor = color,
                        typeface = regular,
                    )
                    requireView().tvHome.text = homeTeamString
                } else {
                    requireView().tvAway.text = awayTeam.teamName
                    requireView().tvHome.text = homeTeam.teamName
                }
            }
            is LinescoreTeams.FeedGame -> {
                // Feed games carry no league record, so they always show the team name whatever
                // the flag says.
                val awayTeam = gameTeams.teams.away
                val homeTeam = gameTeams.teams.home
                requireView().tvAway.text = awayTeam.teamName
                requireView().tvHome.text = homeTeam.teamName
            }
        }

        // Cell i shows innings[i], and getOrNull blanks missing innings. A six-inning linescore
        // leaves cells 7 to 9 empty, and innings after the ninth are not shown.
        listOf(
            requireView().tvAwayInning1,
            requireView().tvAwayInning2,
            requireView().tvAwayInning3,
            requireView().tvAwayInning4,
            requireView().tvAwayInning5,
            requireView().tvAwayInning6,
            requireView().tvAwayInning7,
            requireView().tvAwayInning8,
            requireView().tvAwayInning9,
        ).forEachIndexed { index, textView ->
            textView.text = linescore?.innings?.getOrNull(index)?.away?.runs?.toString().orEmpty()
        }

        // Null anywhere in the chain gives an empty string rather than the text "null".
        requireView().tvAwayRuns.text = linescore?.teams?.away?.runs?.toString().orEmpty()
        requireView().tvAwayHits.text = linescore?.teams?.away?.hits?.toString().orEmpty()
        requireView().tvAwayErrors.text = linescore?.teams?.away?.errors?.toString().orEmpty()

        // The home row uses the same index mapping, so an inning whose home runs are null, such as
        // an unplayed bottom half, shows blank.
        listOf(
            requireView().tvHomeInning1,
            requireView().tvHomeInning2,
            requireView().tvHomeInning3,
            requireView().tvHomeInning4,
            requireView().tvHomeInning5,
            requireView().tvHomeInning6,
            requireView().tvHomeInning7,
            requireView().tvHomeInning8,
            requireView().tvHomeInning9,
        ).forEachIndexed { index, textView ->
            textView.text = linescore?.innings?.getOrNull(index)?.home?.runs?.toString().orEmpty()
        }

        // The home totals use the same null-to-empty rule as the away totals.
        requireView().tvHomeRuns.text = linescore?.teams?.home?.runs?.toString().orEmpty()
        requireView().tvHomeHits.text = linescore?.teams?.home?.hits?.toString().orEmpty()
        requireView().tvHomeErrors.text = linescore?.teams?.home?.errors?.toString().orEmpty()
    }
}
