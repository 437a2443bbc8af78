/*
 * Shows one day's games for a league in a list, picking the day by page position relative to a
 * shared calendar. A league change clears this page's cached games and re-observes the calendar.
 * Each calendar value sets up swipe refresh and a one-shot 60-second refresh, then shows cached
 * games or fetches them. Fetched games are cached in the shared view model per page position. A
 * tap opens game detail only for live or final games.
 */
package com.sollezo.baseball.ui.results

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.repositories.LeagueItem
import com.sollezo.baseball.ui.game.GameActivity
import com.sollezo.baseball.viewmodels.GamesViewModel
import com.sollezo.baseball.viewmodels.LeaguesViewModel
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import kotlinx.android.synthetic.main.fragment_bm_baseball_day_games.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Calendar

open class BMBaseballDayGamesFragment : Fragment() {

    companion object {

        const val ARG_PAGE_POSITION = "PAGE_POSITION"

        /**
         * Creates the fragment with the page position as its argument.
         */
        @JvmStatic
        fun newInstance(pagePosition: PagePosition) =
                BMBaseballDayGamesFragment().withArguments(ARG_PAGE_POSITION to pagePosition)
    }

    private val leaguesViewModel by sharedViewModel<LeaguesViewModel>()
    protected val gamesViewModel by sharedViewModel<GamesViewModel>()
    /**
     * Read from the arguments set by newInstance; selects which day offset this page shows and its
     * cache slot.
     */
    private val pagePosition by argument<PagePosition>(ARG_PAGE_POSITION)

    // Defaults to the normal game adapter, but custom ones should be able to set this adapter.
    protected open val gameAdapterFactory: ((MLBGame) -> Unit) -> BaseBMBaseballGameAdapter = {
        BMBaseballGameAdapter(onGameClick)
    }
    /**
     * Lazy so a subclass's override of gameAdapterFactory is already initialised when first used
     * in onViewCreated, not during this class's construction.
     */
    protected val gamesAdapter by lazy { gameAdapterFactory(onGameClick) }
    protected open val showPlayEvents = false

    // Allows certain fragments to block clicks from opening game day.
    protected open val opensGameDay = true

    /**
     * Opens game detail only when opensGameDay is true and the abstract game code is "L" or "F";
     * any other code ignores the tap.
     */
    private val onGameClick: (MLBGame) -> Unit = {
        val isLiveOrFinal = it.status.abstractGameCode == "L" ||
                it.status.abstractGameCode == "F"
        if (opensGameDay && isLiveOrFinal) {
            GameActivity.start(requireContext(), it.gamePk.toString(), showPlayEvents)
        }
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bm_baseball_day_games, container, false)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup UI
        rvGames.itemAnimator = null
        rvGames.adapter = gamesAdapter

        // Observe league changes further down the chain
        leaguesViewModel.league.nonNullObserve(viewLifecycleOwner) { selectedLeague ->
            gamesAdapter.games = listOf()
            gamesViewModel.clearGamesAtPagePosition(pagePosition)
            // Dropping earlier calendar observers keeps one per league selection; otherwise each
            // league change would add another observer that fetches with its own, older league.
            gamesViewModel.calendar.removeObservers(viewLifecycleOwner)
            gamesViewModel.calendar.nonNullObserve(viewLifecycleOwner) { baseCalendar ->
                // Variables that are calculated once the calendar has been set with a value.
                val calendar = Calendar.getInstance().apply { time = baseCalendar.time }
                when (pagePosition) {
                    PagePosition.PREVIOUS -> calendar.add(Calendar.DATE, -1)
                    PagePosition.NEXT -> calendar.add(Calendar.DATE, 1)
                    else -> {}
                }
                swipeRefreshLayout?.setOnRefreshListener {
                    getDaySchedule(selectedLeague, calendar)
                }

                // Cancels any pending refresh so only one delayed fetch is queued at a time.
                refreshRunnable?.let { refreshHandler.removeCallbacks(it) }
                refreshRunnable = object : Runnable {
                    override fun run() {
                        getDaySchedule(selectedLeague, calendar)
                    }
                }.also {
                    // Refresh once after 60 seconds
                    refreshHandler.postDelayed(it, 60000L)
                }

                // A null result means this page was never fetched for the current league, so it
                // fetches; an empty list means it was fetched with no games, so the empty label
                // shows.
                val savedGames = gamesViewModel.getGamesForPagePosition(pagePosition)
                savedGames?.let {
                    tvEmpty?.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                    rvGames.scrollToPosition(0)
                    gamesAdapter.games = it
                } ?: run {
                    getDaySchedule(selectedLeague, calendar)
                    gamesAdapter.games = listOf()
                }
            }
        }
    }

    /**
     * Kept so the pending refresh can be cancelled on a new calendar value or on pause.
     */
    private var refreshRunnable: Runnable? = null
    protected val refreshHandler = Handler()

    /**
     * Passes the league's sport id and league ids for the given date; the callback caches the
     * games for this page, fills the list, toggles the empty label and stops the refresh spinner.
     */
    private fun getDaySchedule(league: LeagueItem, calendar: Calendar) {
        gamesViewModel.getSchedule(league.mlbSportId, league.mlbLeagueIds.toTypedArray(),
                date = calendar.time) { games ->
            tvEmpty?.visibility = if (games.isEmpty()) View.VISIBLE else View.GONE
            gamesViewModel.setGamesForPagePosition(pagePosition, games)
            gamesAdapter.games = games
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    /**
     * Removes the pending refresh so it does not fetch while the fragment is paused.
     */
    override fun onPause() {
        refreshRunnable?.let { refreshHandler.removeCallbacks(it) }
        super.onPause()
    }
}
