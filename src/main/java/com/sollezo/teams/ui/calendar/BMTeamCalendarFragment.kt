/*
 * Shows a team's match calendar as a grid of month header rows and day cells, and fills a bottom
 * panel with the details of a tapped match day. onCreateView binds the panel's views into lateinit
 * fields, which setSelectedInfo later writes. onViewCreated sets up the toolbar and the
 * RecyclerView, starts observing the view model's matches and then asks it to load them. Each
 * non-empty list sets the span lookup, goes to the adapter and scrolls the grid. Day taps come
 * back from the adapter through onCalendarDayClick.
 */
package com.sollezo.teams.ui.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.isSameDay
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import com.sollezo.teams.R
import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.di.SollezoTeamType
import com.sollezo.teams.models.BMTeamCalendarItem
import com.sollezo.teams.viewmodels.CalendarMatchesViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent

/**
 * Fragment for showing the matches calendar of a team
 */
open class BMTeamCalendarFragment : Fragment() {

    private val calendarMatchesViewModel: CalendarMatchesViewModel by viewModel()

    /**
     * Read from the fragment arguments written by newInstance; when true the toolbar gets a back
     * icon that calls the activity's onBackPressed.
     */
    private val closesActivity: Boolean by argument(ARG_CLOSES_ACTIVITY)

    /**
     * The adapter gets this fragment's handler, so day taps come back through onCalendarDayClick,
     * which subclasses may override.
     */
    protected open val calendarAdapter = BMTeamCalendarAdapter(this::onCalendarDayClick)

    /**
     * Read once from a Koin property when the fragment is built; if it is null, setSelectedInfo
     * uses the away-first order.
     */
    private val teamType: SollezoTeamType? = KoinJavaComponent.getKoin().getProperty("TEAM_TYPE")

    open lateinit var bottomBar: ConstraintLayout
    open lateinit var tvMatch: TextView
    open lateinit var tvVenue: TextView
    open lateinit var ivReward: ImageView
    open lateinit var tvMatchInfo: TextView
    open lateinit var tvTickets: TextView
    open lateinit var tvHour: TextView
    open lateinit var tvLocal: TextView
    open lateinit var localIndicator: CardView
    open lateinit var tvAway: TextView
    open lateinit var awayIndicator: CardView

    protected open fun onCalendarDayClick(day: BMTeamCalendarItem.Day) {
        // The !! requires the adapter to pass only days that carry a calendarMatch; a day without
        // one throws here.
        setSelectedInfo(day.calendarMatch!!, day.day)
    }

    /**
     * Final, so subclasses cannot change the layout; every lateinit view is set here, so
     * setSelectedInfo must run only after the view exists.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bm_team_calendar, container, false)
        bottomBar = view.findViewById(R.id.bottomView)
        tvMatch = view.findViewById(R.id.tvMatch)
        tvVenue = view.findViewById(R.id.tvVenue)
        ivReward = view.findViewById(R.id.ivReward)
        tvMatchInfo = view.findViewById(R.id.tvMatchInfo)
        tvTickets = view.findViewById(R.id.tvTickets)
        tvHour = view.findViewById(R.id.tvHour)
        tvLocal = view.findViewById(R.id.tvLocal)
        localIndicator = view.findViewById(R.id.localIndicator)
        tvAway = view.findViewById(R.id.tvAway)
        awayIndicator = view.findViewById(R.id.awayIndicator)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (closesActivity) {
            requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_back)
            requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvCalendar).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvCalendar).apply {
            itemAnimator = null
            adapter = calendarAdapter
        }
        // An empty list is ignored, so the grid keeps whatever it showed before.
        calendarMatchesViewModel.matches.nonNullObserve(this) { matches ->
            if (matches.isNotEmpty()) {
                // The cast throws unless the RecyclerView already has a GridLayoutManager.
                val layoutManager = requireView().findViewById<RecyclerView>(R.id.rvCalendar).layoutManager as GridLayoutManager
                // Month headers span the whole week row
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Looks up the adapter's item at each position: a Month takes 7 spans, one
                    // week row, and each other item takes 1.
                    override fun getSpanSize(position: Int): Int =
                        if (calendarAdapter.items[position] is BMTeamCalendarItem.Month) 7 else 1
                }
                // The span lookup is set before the new matches reach the adapter, so their items
                // are laid out with it.
                calendarAdapter.setMatches(matches)
                calendarAdapter.setNearestDate()
                // Runs after setNearestDate and scrolls with offset 0, so the returned position
                // lands at the top of the grid.
                layoutManager.scrollToPositionWithOffset(calendarAdapter.getSelectedDayMonthPosition(), 0)
            }
        }
        // Called after the observer is registered, so the loaded list reaches it.
        calendarMatchesViewModel.getTeamCalendarMatches()
    }

    private fun setSelectedInfo(match: CalendarMatch, date: Date) {
        // FOOTBALL puts the home team first; any other or a null type gives "away vs home".
        tvMatch.text = if (teamType == SollezoTeamType.FOOTBALL) {
            "%s vs %s".format(match.homeTeamName, match.awayTeamName)
        } else {
            "%s vs %s".format(match.awayTeamName, match.homeTeamName)
        }
        tvVenue.text = match.venue ?: ""
        // match.date is taken as seconds since the epoch, so it is multiplied by 1000; for example
        // 1000000000 becomes 1000000000000 ms, formatted like "18:30 Hrs" in the device's time
        // zone.
        tvHour.text = match.date?.let {
            SimpleDateFormat("HH:mm 'Hrs'", Locale.getDefault()).format(Date(it * 1000))
        } ?: ""
        tvMatchInfo.text = match.description ?: ""
        val isLocal = match.isLocal
        // isLocal and isImportant count as true only when above zero.
        ivReward.visibility = if (isLocal > 0 && match.isImportant > 0) View.VISIBLE else View.GONE
        val now = Date()
        // True when the match has a bmId and the tapped date is today or later; a past date gives
        // false.
        val isSoldOut = match.bmId != null && (now.isSameDay(date) || now.before(date))
        tvTickets.visibility = if (isLocal > 0 && isSoldOut) View.VISIBLE else View.INVISIBLE
        // An empty listener, so taps on the label do nothing.
        tvTickets.setOnClickListener {
            // Consumes the click without any action
        }
    }

    companion object {
        private const val ARG_CLOSES_ACTIVITY = "CLOSES_ACTIVITY"

        /**
         * By default closesActivity is false, so the toolbar keeps its navigation icon unchanged.
         */
        fun newInstance(closesActivity: Boolean = false): BMTeamCalendarFragment =
            BMTeamCalendarFragment().withArguments(
                ARG_CLOSES_ACTIVITY to closesActivity
            )
    }
}
