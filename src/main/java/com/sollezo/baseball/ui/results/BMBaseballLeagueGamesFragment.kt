/*
 * Shows one baseball league's games a day at a time, with a pager of day fragments that always
 * snaps back to the centre page after a swipe. Swiping or tapping the arrows moves the pager to a
 * side page, and when scrolling settles the shared GamesViewModel is moved a day and the pager
 * jumps back to centre. The games view model's calendar drives the date label and the date-picker
 * dialog. The leagues view model supplies the league name, an optional leagues menu item, and the
 * starting date taken from its season list.
 */
package com.sollezo.baseball.ui.results

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBLeagueSeasonInfo
import com.sollezo.baseball.ui.dialogs.CalendarDialogFragment
import com.sollezo.baseball.ui.dialogs.CalendarHandler
import com.sollezo.baseball.ui.leagues.LeaguesActivity
import com.sollezo.baseball.viewmodels.GamesViewModel
import com.sollezo.baseball.viewmodels.LeaguesViewModel
import com.sollezo.core.extensions.isSameDay
import com.sollezo.core.extensions.nonNullObserve
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

open class BMBaseballLeagueGamesFragment : Fragment(), ViewPager.OnPageChangeListener {

    private val leaguesViewModel
        by sharedViewModel<LeaguesViewModel>()
    private val gamesViewModel
        by sharedViewModel<GamesViewModel>()
    /**
     * Last page the pager selected; read when scrolling goes idle to decide whether the day should
     * change.
     */
    private var focusPage = PagePosition.CURRENT.position
    /**
     * Subclasses can override this to supply their own day fragment; the adapter calls it once per
     * PagePosition when it is built.
     */
    protected open val dayGamesFactory: (PagePosition) -> BMBaseballDayGamesFragment = {
        BMBaseballDayGamesFragment.newInstance(it)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bm_baseball_league_games, container, false)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vpResults = requireView().findViewById<ViewPager>(R.id.vpResults)
        vpResults.addOnPageChangeListener(this)
        // Keeps neighbouring day pages attached while the pager keeps jumping back to centre.
        vpResults.offscreenPageLimit = 3
        vpResults.adapter = BMBaseballDayGamesPagerAdapter()
        setCurrentPage()

        requireView().findViewById<ImageView>(
                R.id.ivPrevious
        ).setOnClickListener {
            // Does nothing if already on the previous page; otherwise the animated scroll ends in
            // an idle state, which triggers previousPage.
            if (requireView().findViewById<ViewPager>(
                            R.id.vpResults
                    ).currentItem != PagePosition.PREVIOUS.position
            ) {
                requireView().findViewById<ViewPager>(
                        R.id.vpResults
                ).setCurrentItem(PagePosition.PREVIOUS.position, true)
            }
        }

        requireView().findViewById<ImageView>(R.id.ivNext).setOnClickListener {
            if (requireView().findViewById<ViewPager>(
                            R.id.vpResults
                    ).currentItem != PagePosition.NEXT.position
            ) {
                requireView().findViewById<ViewPager>(
                        R.id.vpResults
                ).setCurrentItem(PagePosition.NEXT.position, true)
            }
        }

        gamesViewModel.calendar.nonNullObserve(viewLifecycleOwner) {
            requireView().findViewById<TextView>(
                    R.id.tvDate
            ).text = SimpleDateFormat("dd 'de' MMMM", Locale.getDefault())
                    .format(it.time)

            // The listener is replaced on each calendar emission, so the dialog opens on the date
            // currently shown; a picked date clears the old games before the new calendar is set.
            requireView().findViewById<Toolbar>(
                    R.id.toolbar
            ).setNavigationOnClickListener { _ ->
                CalendarDialogFragment.newInstance(
                        CalendarHandler(it) { calendar ->
                            gamesViewModel.clearGames()
                            gamesViewModel.setCalendar(calendar)
                        }
                ).show(childFragmentManager, CalendarDialogFragment.TAG)
            }
        }

        leaguesViewModel.league.nonNullObserve(viewLifecycleOwner) {
            requireView().findViewById<TextView>(
                    R.id.tvLeague
            ).text = it.name
        }

        leaguesViewModel.leagues.nonNullObserve(viewLifecycleOwner) {
            // The leagues menu item is only added when there is more than one league to switch to.
            if (it.size > 1) {
                // removeItem(0) drops any item with id 0 added by an earlier emission, so repeated
                // updates do not stack duplicate items.
                val item = requireView().findViewById<Toolbar>(
                        R.id.toolbar
                ).menu.apply { removeItem(0) }.add(0, 0, 0, getString(R.string.leagues))

                item.icon = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_drop_down
                )?.apply {
                    DrawableCompat.setTint(
                            this,
                            requireContext()
                                    .theme
                                    .obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes).run {
                                        // Uses the theme's navigation icon tint if set, else the
                                        // accent colour; the typed array is recycled once the
                                        // colour is read.
                                        getColor(
                                            R.styleable.SollezoCoreStyleAttributes_bm_toolbar_navigation_icon_tint,
                                            ContextCompat.getColor(
                                                    requireContext(),
                                                    R.color.bm_colorAccent
                                            )
                                        ).also { recycle() }
                                    }
                    )
                }

                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

                item.setOnMenuItemClickListener {
                    startActivity(
                            Intent(requireContext(), LeaguesActivity::class.java)
                    )

                    // Returning true marks the click as handled.
                    true
                }
            }
        }

        leaguesViewModel.leagueSeasons.nonNullObserve(viewLifecycleOwner) { leagueSeasons: List<MLBLeagueSeasonInfo> ->
            val today = Date()
            // Season dates are expected as yyyy-MM-dd strings; parse throws ParseException if one
            // does not match.
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

            // Latest season that is either in progress or already over
            leagueSeasons.lastOrNull { leagueSeason ->
                val startDate = formatter.parse(leagueSeason.seasonStartDate)
                val endDate = formatter.parse(leagueSeason.seasonEndDate)

                startDate.before(today) && endDate.after(today) || endDate.before(today)
            }?.let { leagueSeason ->
                val startDate = formatter.parse(leagueSeason.seasonStartDate)
                val endDate = formatter.parse(leagueSeason.seasonEndDate)

                // A season whose start day is today opens on its start date, and a finished season
                // opens on its end date. An in-progress season matches neither branch, so the
                // calendar keeps the current moment.
                val calendar = Calendar.getInstance().also { calendar ->
                    when {
                        startDate.isSameDay(today) || startDate.after(today) -> {
                            calendar.time = startDate
                        }
                        endDate.isSameDay(today) || endDate.before(today) -> {
                            calendar.time = endDate
                        }
                    }
                }

                // Same clear-then-set order as the date picker, so games from the old date are
                // dropped first.
                gamesViewModel.clearGames()
                gamesViewModel.setCalendar(calendar)
            }
        }
    }

    final override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Only records the page; the day change waits for the idle state so it does not run
     * mid-animation.
     */
    final override fun onPageSelected(position: Int) {
        focusPage = position
    }

    final override fun onPageScrollStateChanged(state: Int) {
        // Example: a swipe right-to-left settles on NEXT, whose position is greater than CURRENT,
        // so the day advances and the pager re-centres.
        if (state == ViewPager.SCROLL_STATE_IDLE)
            when {
                focusPage < PagePosition.CURRENT.position -> previousPage()
                focusPage > PagePosition.CURRENT.position -> nextPage()
            }
    }

    /**
     * Jumps without animation; the resulting onPageSelected sets focusPage back to CURRENT, so the
     * next idle state does not shift the day again.
     */
    private fun setCurrentPage() {
        requireView().findViewById<ViewPager>(
                R.id.vpResults
        ).setCurrentItem(PagePosition.CURRENT.position, false)
    }

    /**
     * The day is changed before re-centring, so the centre page is showing the new date when the
     * jump happens.
     */
    private fun nextPage() {
        gamesViewModel.nextDay()

        setCurrentPage()
    }

    private fun previousPage() {
        gamesViewModel.previousDay()


        setCurrentPage()
    }

    private inner class BMBaseballDayGamesPagerAdapter : FragmentPagerAdapter(
            childFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        /**
         * Built once per adapter in PagePosition declaration order, and getItem looks fragments up
         * by index. Each PagePosition's position therefore has to equal its index for the arrows
         * and re-centring to reach the intended page.
         */
        private val fragments = PagePosition.values().map(dayGamesFactory)

        override fun getItem(position: Int): BMBaseballDayGamesFragment = fragments[position]

        override fun getCount(): Int = fragments.size
    }
}
