/*
 * Shows a team's calendar matches as a paged preview under a strip of days, joining each calendar
 * match with its Stats API game. Once the view exists, it observes the calendar matches, asks the
 * Stats API view model for their schedule, and passes the combined list to both the day adapter
 * and the pager adapter. A tapped day scrolls the pager. The pager's page-change listener then
 * marks that day and, when game info is on, fills the info and status text. Each page is a
 * linescore fragment or a match preview fragment, chosen from the game's abstract game code.
 */
package com.sollezo.baseball.ui.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.sollezo.baseball.R
import com.sollezo.baseball.models.BMCalendarMatchInfo
import com.sollezo.baseball.models.MatchesPreviewAdapterItem
import com.sollezo.baseball.ui.linescore.LinescoreFragment
import com.sollezo.baseball.ui.linescore.LinescoreTeams
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.isSameDay
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import com.sollezo.baseball.mlb.viewmodels.StatsApiViewModel

import java.util.Date

import org.koin.androidx.viewmodel.ext.android.viewModel

class BMBaseballCalendarMatchesPreview : Fragment() {

    private val calendarMatchesViewModel: CalendarMatchesViewModel by viewModel()
    private val statsApiViewModel: StatsApiViewModel by viewModel()
    private val showCalendarShortcut: Boolean by argument(ARG_SHOW_CALENDAR_SHORTCUT)
    private val showGameInfo: Boolean by argument(ARG_SHOW_GAME_INFO)
    private val matchesPreviewAdapter by lazy { MatchesPreviewAdapter() }

    /**
     * Holds the last list given to setItems. getGameInfo and getGameStatus index it by pager
     * position, which lines up because the day strip and the pager get this same list.
     */
    private var items: List<BMCalendarMatchInfo> = emptyList()

    /**
     * The click callback only scrolls the pager, with animation. The resulting onPageSelected then
     * updates the day selection. If the view is already gone, the lookup yields null and nothing
     * happens.
     */
    private val daysAdapter =
        BMBaseballCalendarDayAdapter { position ->
            view?.findViewById<ViewPager>(R.id.vpMatchesPreview)?.setCurrentItem(position, true)
        }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        // Keeps the day strip and the info text in step with the pager. setItems also calls it
        // directly.
        override fun onPageSelected(position: Int) {
            daysAdapter.setSelected(position)
            setSelectedInfo(position)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bm_baseball_calendar_matches_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.rvMatchesCalendar).adapter = daysAdapter

        view.findViewById<ViewPager>(R.id.vpMatchesPreview).adapter = matchesPreviewAdapter
        view.findViewById<ViewPager>(R.id.vpMatchesPreview).addOnPageChangeListener(pageChangeListener)

        view.findViewById<TextView>(R.id.tvMatchInfo).visibility = if (showGameInfo) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tvMatchStatus).visibility = if (showGameInfo) View.VISIBLE else View.GONE

        // Matches without a feedId are left out of the request but still get a list entry, with a
        // null game. Each match takes the game whose gamePk equals its feedId, or null when there
        // is no match or no response.
        calendarMatchesViewModel.matches.nonNullObserve(viewLifecycleOwner) { matches ->
            // Each match joined with its Stats API game
            statsApiViewModel.getSchedule(gamePks = matches.mapNotNull { it.feedId?.toString() }) { result ->
                setItems(matches.map { match -> BMCalendarMatchInfo(match, result.response?.find { it.gamePk == match.feedId }) })
            }
        }
        // Runs after the observer is registered, so the loaded matches reach the callback above.
        calendarMatchesViewModel.getTeamCalendarMatches()
    }

    private fun setItems(matchInfos: List<BMCalendarMatchInfo>) {
        items = matchInfos
        daysAdapter.setItems(matchInfos, showCalendarShortcut)

        matchesPreviewAdapter.setItems(matchInfos)

        val todayDate = Date()
        // Finds the first match dated today or later. For example, with matches from two days ago,
        // yesterday and tomorrow, the index is 2.
        val today = matchInfos.indexOfFirst { bmCalendarMatchInfo ->
            // Match dates are stored in seconds
            val matchDay = bmCalendarMatchInfo.calendarMatch.date?.let { Date(it * 1000) }

            matchDay?.after(todayDate) == true || matchDay?.isSameDay(todayDate) == true
        }

        // If every match is in the past, the pager opens on the last one. For an empty list,
        // lastIndex is -1.
        val current = today.takeUnless { it == -1 } ?: matchInfos.lastIndex
        view?.findViewById<ViewPager>(R.id.vpMatchesPreview)?.setCurrentItem(current, false)
        // The pager tells no page change when it stays on its first page
        if (current == 0) pageChangeListener.onPageSelected(current)
    }

    /**
     * When game info is off, both text views stay hidden and their text is left unchanged.
     */
    private fun setSelectedInfo(position: Int) {
        if (showGameInfo) {
            view?.findViewById<TextView>(R.id.tvMatchInfo)?.text = getGameInfo(position)
            view?.findViewById<TextView>(R.id.tvMatchStatus)?.text = getGameStatus(position)
        }
    }

    private fun getGameStatus(position: Int): String {
        return items[position].game?.status?.detailedState ?: ""
    }

    /**
     * For code "P" it shows the venue name. For "L" it shows the current defensive pitcher's
     * season line. For "F" it shows the winner, save and loser lines. Any other code gives "".
     * Without a Stats API game, it falls back to the calendar match's venue, then to "".
     */
    private fun getGameInfo(position: Int): String {
        val bmCalendarMatchInfo = items[position]

        return bmCalendarMatchInfo.game?.run {
            when (status.abstractGameCode) {
                "P" -> venue.name
                "L" -> linescore?.defense?.pitcher?.run {
                    // Uses the stats entry whose type is statsSingleSeason and whose group is
                    // pitching. If there is no such entry, or no pitcher, the whole "L" result is
                    // "".
                    stats?.firstOrNull { it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching" }
                    ?.stats?.run {
                        String.format("%s (%s-%s, %s ERA)", initLastName,
                            this.wins, this.losses, this.era)
                    }
                } ?: ""
                "F" -> {
                    // listOfNotNull drops decisions that are absent, so a game with a winner and a
                    // loser but no save gives two lines. A winner with no matching stats adds "",
                    // which still takes a line.
                    listOfNotNull(
                        decisions?.winner?.run {
                            stats?.firstOrNull {
                                it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching"
                            }?.stats?.run {
                                String.format("PG: %s (%d-%d, %s ERA)", initLastName,
                                    this.wins, this.losses, this.era)
                            } ?: ""
                        },
                        decisions?.save?.run {
                            val save = stats?.firstOrNull {
                                it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching"
                            }?.stats

                            // The save count shows as "-" when no season pitching stats are found.
                            String.format("SV: %s (%s)", initLastName, save?.saves ?: "-")
                        },
                        decisions?.loser?.let {
                            val loser = it.stats?.firstOrNull {
                                it.type.displayName == "statsSingleSeason" && it.group.displayName == "pitching"
                            }?.stats

                            // Without matching stats, the losing pitcher shows as 0-0 with a "-"
                            // ERA.
                            String.format("PP: %s (%d-%d, %s ERA)", it.initLastName, loser?.wins ?: 0, loser?.losses ?: 0, loser?.era ?: "-")
                        },
                    ).joinToString("\n")
                }
                else -> ""
            }
        } ?: bmCalendarMatchInfo.calendarMatch.venue ?: ""
    }

    /**
     * Pages are held by childFragmentManager, so they belong to this fragment. With this behavior,
     * only the visible page is resumed.
     */
    inner class MatchesPreviewAdapter: FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val items = mutableListOf<MatchesPreviewAdapterItem>()

        /**
         * The order of checks matters. A game with code "L" or "F" becomes a linescore, even
         * though its game is also non-null. Any other game becomes a Stats API preview. A match
         * with no game uses the calendar data alone.
         */
        fun setItems(matchInfos: List<BMCalendarMatchInfo>) {
            items.clear()
            items.addAll(
                matchInfos.map {
                    val model = it.game
                    val gameStatus = it.game?.status?.abstractGameCode

                    when {
                        (gameStatus == "L" || gameStatus == "F") ->
                            // Linescore
                            MatchesPreviewAdapterItem.Linescore(it.game)
                        model != null ->
                            // MLB
                            MatchesPreviewAdapterItem.MLBMatchPreview(model)
                        else ->
                            // Calendar match
                            MatchesPreviewAdapterItem.CalendarMatchPreview(it.calendarMatch)
                    }
                }
            )
            // Makes the pager read getCount again and rebuild its pages for the new list.
            notifyDataSetChanged()
        }

        /**
         * Called by the pager whenever it needs a page, so each call builds a new fragment from
         * the item at that position.
         */
        override fun getItem(position: Int): Fragment {
            val item = items[position]

            return when (item) {
                is MatchesPreviewAdapterItem.Linescore ->
                    LinescoreFragment.newInstance(
                        LinescoreTeams.ScheduleGame(item.match.teams),
                        item.match.linescore,
                        showTeamLeagueRecord = true
                    )
                is MatchesPreviewAdapterItem.MLBMatchPreview ->
                    BMBaseballCalendarMatchPreviewFragment.newInstance(
                        HomeCalendarMatch.MLB(item.match)
                    )
                is MatchesPreviewAdapterItem.CalendarMatchPreview ->
                    BMBaseballCalendarMatchPreviewFragment.newInstance(
                        HomeCalendarMatch.Sollezo(item.match)
                    )
            }
        }

        override fun getCount(): Int = items.size
    }

    companion object {
        private const val ARG_SHOW_CALENDAR_SHORTCUT = "CALENDAR_SHORTCUT"
        private const val ARG_SHOW_GAME_INFO = "SHOW_GAME_INFO"

        /**
         * By default there is no calendar shortcut and game info is shown. Both flags go into the
         * fragment arguments, which the delegates for showCalendarShortcut and showGameInfo read
         * back.
         */
        fun newInstance(showCalendarShortcut: Boolean = false, showGameInfo: Boolean = true) =
            BMBaseballCalendarMatchesPreview().withArguments(
                ARG_SHOW_CALENDAR_SHORTCUT to showCalendarShortcut,
                ARG_SHOW_GAME_INFO to showGameInfo,
            )
    }
}
