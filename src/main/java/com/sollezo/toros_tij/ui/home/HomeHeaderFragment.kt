/*
 * Shows a header of at most five calendar matches as tabs over a ViewPager, sizing the tab strip
 * from the display width. It observes the match list from an activity-shared view model and picks
 * a window of five around the last match before today. If any match in that window has a feed id,
 * it fetches the games through the header view model before building pages. setItems rebuilds the
 * adapter and tabs, then selects the live, same-day or next upcoming match, while setTabState
 * restyles the selected and unselected tab views.
 */
package com.sollezo.toros_tij.ui.home

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.sollezo.core.extensions.isSameDay
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel
import com.sollezo.toros_tij.R
import com.sollezo.toros_tij.viewmodels.HomeHeaderViewModel
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Calendar
import java.util.Date
import kotlin.jvm.JvmStatic

class HomeHeaderFragment : Fragment(), TabLayout.OnTabSelectedListener {

    /**
     * Scoped to the activity, so the match list is shared with other screens, and
     * getTeamCalendarMatches at the end of onViewCreated fills it.
     */
    private val calendarMatchesViewModel: CalendarMatchesViewModel by sharedViewModel()

    internal val homeHeaderViewModel: HomeHeaderViewModel by viewModel()

    /**
     * Assigned each time setItems runs and read only while building tab views there.
     */
    private lateinit var calendarAdapter: HomeCalendarPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_header, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        val width = displayMetrics.widthPixels
        val cs = ConstraintSet()
        cs.clone(this.requireView().findViewById<ConstraintLayout>(R.id.calendarConstraintLayout))
        val tab = this.requireView().findViewById<TabLayout>(R.id.calendarTabLayout)
        // The tab strip is a fifth of the screen width tall, so a 1080 px wide display gives 216
        // px.
        cs.constrainHeight(tab.id, width / 5)
        cs.applyTo(this.requireView().findViewById(R.id.calendarConstraintLayout))

        calendarMatchesViewModel.matches.nonNullObserve(this) {
            var index = -1
            // Starts past the last element and walks backward in list order, not in date order.
            val iterator: ListIterator<CalendarMatch> = it.listIterator(it.size)

            while (iterator.hasPrevious()) {
                // Dates are seconds, so they are multiplied to milliseconds, and a null date
                // becomes the epoch, which always counts as before midnight.
                val d =
                    Date((iterator.previous().date ?: 0) * 1000)
                val midnight = Calendar.getInstance()
                midnight[Calendar.HOUR_OF_DAY] = 0
                midnight[Calendar.MINUTE] = 0
                midnight[Calendar.SECOND] = 0
                midnight[Calendar.MILLISECOND] = 0

                if (d.before(midnight.time)) {
                    // After previous(), nextIndex() is the index of the element just returned, so
                    // this is the latest-positioned match before today.
                    index = iterator.nextIndex()
                    break
                }
            }
            // no match before today: start from the first one
            if (index == -1) index = 0

            // sortedBy places matches with a null date first.
            val itSorted = it.sortedBy { match -> match.date }
            val limit = index + 5
            // With 12 matches and index 3 the window is 3 to 7, but with index 9 the limit of 14
            // exceeds 11, so the last five (7 to 11) are used, and lists shorter than five are
            // returned whole.
            val items = if (limit > itSorted.lastIndex) {
                itSorted.takeLast(5)
            } else {
                itSorted.subList(index, index + 5)
            }

            if (items.any { matches -> matches.feedId != null }) {
                // Feed ids are sent as strings and each result is matched back by gamePk, and if
                // the response is null no pages are set.
                homeHeaderViewModel.getGames(items.mapNotNull { matches -> matches.feedId }
                    .map { feedId -> feedId.toString() }) { result ->
                    result.response?.let { mlbGames ->
                        setItems(items.map { calendarMatch ->
                            CalendarPagerItem(
                                calendarMatch,
                                mlbGames.find { it.gamePk == calendarMatch.feedId }
                            )
                        })
                    }

                }
            } else {
                // Without any feed id the pages carry only the calendar match.
                setItems(items.map { item -> CalendarPagerItem(item) })
            }
        }

        calendarMatchesViewModel.getTeamCalendarMatches()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // A null tab throws here.
        val position = tab!!.position

        this.requireView().findViewById<TabLayout>(R.id.calendarTabLayout).getTabAt(position)?.customView?.let {
            setTabState(it, false)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            val position = it.position

            // Records the position so the view model keeps the current selection.
            homeHeaderViewModel.selectedTab = position

            this.requireView().findViewById<TabLayout>(R.id.calendarTabLayout).getTabAt(position)?.customView?.let { view ->
                setTabState(view, true)
            }
        }
    }

    internal fun setItems(items: List<CalendarPagerItem>) {
        // The listener is removed first, so the tab selection made while the tabs are rebuilt does
        // not reach onTabSelected.
        this.requireView().findViewById<TabLayout>(R.id.calendarTabLayout).removeOnTabSelectedListener(this)

        calendarAdapter = HomeCalendarPagerAdapter(childFragmentManager, items)
        this.requireView().findViewById<ViewPager>(R.id.vpMatchInfo).adapter = calendarAdapter
        this.requireView().findViewById<TabLayout>(R.id.calendarTabLayout)
            .setupWithViewPager(this.requireView().findViewById(R.id.vpMatchInfo), false)
        // Each tab gets its custom view from the adapter, and setTabState restyles those views.
        for (i in 0 until this.requireView().findViewById<TabLayout>(R.id.calendarTabLayout).tabCount) {
            this.requireView().findViewById<TabLayout>(R.id.calendarTabLayout).getTabAt(i)?.customView =
                calendarAdapter.getTabView(activity!!, i)
        }

        this.requireView().findViewById<TabLayout>(R.id.calendarTabLayout).addOnTabSelectedListener(this)
        // The active tab is the first match whose game code is "L", or that falls on today, or
        // that starts after now.
        var activeIndex = items.indexOfFirst { matchToShow ->
            (matchToShow.game?.status?.abstractGameCode == "L" || (matchToShow.calendarMatch.date?.let { Date(it * 1000) }
                ?.isSameDay(Date()) == true) ||
                    matchToShow.calendarMatch.date?.let { Date(it * 1000) }?.after(Date()) == true)
        }
        if(activeIndex == -1){
            // When every match is already past, the last one is shown.
            activeIndex = items.lastIndex
        }
        // Called directly so the chosen tab is styled now that the listener is attached again.
        onTabSelected(this.requireView().findViewById<TabLayout>(R.id.calendarTabLayout).getTabAt(activeIndex))
        // Passing false switches the page without a scroll animation.
        this.requireView().findViewById<ViewPager>(R.id.vpMatchInfo).setCurrentItem(activeIndex, false)
        homeHeaderViewModel.selectedTab = activeIndex
    }

    /**
     * The day texts and match info turn white when the tab is selected and use the secondary
     * colour otherwise, while the match text becomes the accent colour, and the guide view
     * switches to the primary colour.
     */
    private fun setTabState(v: View, selected: Boolean) {
        val guideView = v.findViewById<View>(R.id.guideView)
        val dayOfWeek = v.findViewById<TextView>(R.id.tvDayOfWeek)
        val day = v.findViewById<TextView>(R.id.tvDayOfMonth)
        val match = v.findViewById<TextView>(R.id.tvMatch)
        val matchInfo = v.findViewById<TextView>(R.id.tvMatchInfo)

        dayOfWeek.setTextColor(ContextCompat.getColor(context!!,
            if (selected) android.R.color.white else R.color.secondaryText))
        day.setTextColor(ContextCompat.getColor(context!!,
            if (selected) android.R.color.white else R.color.secondaryText))
        match.setTextColor(ContextCompat.getColor(context!!,
            if (selected) R.color.colorAccent else android.R.color.white))
        matchInfo.setTextColor(ContextCompat.getColor(context!!,
            if (selected) android.R.color.white else R.color.secondaryText))

        guideView.setBackgroundColor(
            ContextCompat.getColor(
                context!!,
                if (selected) R.color.colorPrimary else R.color.home_window_background
            )
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeHeaderFragment {
            return HomeHeaderFragment()
        }
    }
}
