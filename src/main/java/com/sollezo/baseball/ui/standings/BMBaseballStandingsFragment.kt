/*
 * Shows baseball standings for the league selected in a shared leagues view model. When the view
 * is created it attaches the adapter, adds a Leagues toolbar entry whenever more than one league
 * exists, and, once a non-empty season list arrives, observes the selected league and asks the
 * standings view model for that league's standings. The resulting items are pushed into the
 * adapter. Subclasses can override closesActivity to show a back arrow and override the adapter.
 */
package com.sollezo.baseball.ui.standings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R
import com.sollezo.baseball.repositories.LeagueItem
import com.sollezo.baseball.ui.leagues.LeaguesActivity
import com.sollezo.baseball.viewmodels.LeaguesViewModel
import com.sollezo.baseball.viewmodels.StandingsViewModel
import com.sollezo.core.extensions.nonNullObserve
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

open class BMBaseballStandingsFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance() = BMBaseballStandingsFragment()
    }

    /**
     * When true, the toolbar gets a back icon whose click is passed to the host activity's back
     * handling.
     */
    protected open val closesActivity: Boolean = false

    protected open val standingAdapter by lazy { BMBaseballStandingAdapter() }

    /**
     * Obtained through Koin as a shared view model, so league, leagues and season data come from
     * state shared with the host activity. NONE skips locking because it is only read from
     * lifecycle callbacks.
     */
    private val leaguesViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<LeaguesViewModel>()
    }

    /**
     * Scoped to this fragment, unlike the shared leagues view model above.
     */
    private val standingsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<StandingsViewModel>()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_bm_baseball_standings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (closesActivity) {
            requireView().findViewById<Toolbar>(R.id.toolbar).apply {
                navigationIcon = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_back
                )
                setNavigationOnClickListener { activity?.onBackPressed() }
            }
        }

        // The adapter is attached before any observer is registered, so the first items delivered
        // always have a list to land in.
        requireView().findViewById<RecyclerView>(R.id.rvStandings).adapter = standingAdapter

        // Each emission of the list rebuilds the toolbar entry. A single league leaves no entry to
        // add.
        leaguesViewModel.leagues.nonNullObserve(viewLifecycleOwner) { leagues ->
            if (leagues.size > 1) {
                // Removing id 0 first drops the entry added by an earlier emission, so repeated
                // updates leave exactly one Leagues item.
                requireView().findViewById<Toolbar>(R.id.toolbar)
                    .menu.apply { removeItem(0) }.add(Menu.NONE, 0, Menu.NONE, getString(R.string.leagues))
                    .apply {
                        icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_drop_down)?.apply {
                            DrawableCompat.setTint(
                                this,
                                requireContext().theme.obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes).run {
                                    getColor(
                                        R.styleable.SollezoCoreStyleAttributes_bm_toolbar_navigation_icon_tint,
                                        ContextCompat.getColor(requireContext(), R.color.bm_colorAccent)
                                    ).also { recycle() }
                                }
                            )
                        }

                        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

                        setOnMenuItemClickListener {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    LeaguesActivity::class.java
                                )
                            )
                            true
                        }
                    }
            }
        }

        leaguesViewModel.leagueSeasons.nonNullObserve(viewLifecycleOwner) { leagueSeasons ->
            if (leagueSeasons.isNotEmpty()) {
                // Clearing this owner's league observers before adding a new one stops each season
                // update from stacking another observer. Stacked observers would request standings
                // several times per league change.
                leaguesViewModel.league.removeObservers(viewLifecycleOwner)

                leaguesViewModel.league.nonNullObserve(viewLifecycleOwner) { league ->
                    requireView().findViewById<TextView>(R.id.tvLeague).text = league.name
                    // LMP standings are requested without a season. Every other league first
                    // resolves a season id.
                    when (league.shortName) {
                        "LMP" -> {
                            getLMPStandings()
                        }
                        else -> {
                            // Use the season in progress today, otherwise the latest one
                            leagueSeasons.filter {
                                // Seasons missing either date are skipped for the in-progress test
                                // but still count for the fallback below.
                                it.seasonStartDate != null && it.seasonEndDate != null
                            }.firstOrNull { leagueSeason ->
                                val now = Date()
                                val startDate =
                                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(
                                        leagueSeason.seasonStartDate!!
                                    )
                                // The end date is pushed to the last second of its day, so the
                                // final day of a season still counts as in progress.
                                val endCalendar = Calendar.getInstance().apply {
                                    SimpleDateFormat(
                                        "yyyy-MM-dd",
                                        Locale.getDefault()
                                    ).parse(leagueSeason.seasonEndDate!!)?.let {
                                        time = it
                                        set(Calendar.HOUR, 23)
                                        set(Calendar.MINUTE, 59)
                                        set(Calendar.SECOND, 59)
                                    }
                                }
                                // Both comparisons are strict: the current time must lie after the
                                // start date's midnight and before the adjusted end.
                                now.after(startDate) && now.before(endCalendar.time)
                            }?.let { leagueSeason ->
                                getMLBStandings(league, leagueSeason.seasonId)
                            } ?: also {
                                // No season is in progress, so the last entry of the list is used.
                                // Picking the latest season this way depends on the list's order.
                                getMLBStandings(league, leagueSeasons.last().seasonId)
                            }
                        }
                    }
                }
            }
        }

        // Each new list replaces the adapter's items as a whole.
        standingsViewModel.items.nonNullObserve(viewLifecycleOwner) { items ->
            standingAdapter.items = items
        }
    }

    private fun getLMPStandings() {
        standingsViewModel.getLMPStandings()
    }

    private fun getMLBStandings(
        league: LeagueItem,
        seasonId: String
    ) {
        standingsViewModel.getStandings(league, seasonId)
    }
}
