/*
 * Supplies the app's own layouts and view lookups to the shared calendar adapter. The base class
 * obtains day, month and week-day header holders through the three factory methods. DayHolder adds
 * match styling after the base binding. Match days show the team label, a local or away
 * background, and a marker when the holder sits at the selected position. Other days get the plain
 * background. A click passes the holder's position to selectDay.
 */
package com.sollezo.toros_tij.ui.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sollezo.teams.models.BMTeamCalendarItem
import com.sollezo.teams.ui.calendar.BMTeamCalendarAdapter
import com.sollezo.teams.ui.calendar.BMTeamCalendarHolder
import com.sollezo.toros_tij.R
import kotlinx.android.synthetic.main.item_calendar_day.view.*

class TorosCalendarAdapter(onDayClick: (item: BMTeamCalendarItem.Day) -> Unit) : BMTeamCalendarAdapter(onDayClick) {

    // Inflated without attaching to the parent, since the RecyclerView attaches holder views
    // itself.
    override fun getDayHolder(parent: ViewGroup): BMTeamCalendarHolder.DayHolder =
        DayHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_day, parent, false))

    override fun getMonthHolder(parent: ViewGroup): BMTeamCalendarHolder.MonthHolder =
        MonthHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_month, parent, false))

    override fun getWeekDayHeaderHolder(parent: ViewGroup): BMTeamCalendarHolder.WeekDayHeaderHolder =
        WeekDayHeaderHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_week_day_header, parent, false)
        )

    inner class DayHolder(v: View) : BMTeamCalendarHolder.DayHolder(v) {
        // The lookups are typed nullable; tvInfo is always null, so this holder supplies no info
        // view.
        override val ivSpecialDate: ImageView? = itemView.findViewById(R.id.ivSpecialDate)
        override val tvDay: TextView = itemView.findViewById(R.id.tvDay)
        override val tvInfo: TextView? = null
        override val tvTeam: TextView? = itemView.findViewById(R.id.tvTeam)
        init {
            // The position is read at click time, so it stays correct after items shift.
            itemView.setOnClickListener { selectDay(adapterPosition) }
        }

        override fun bind(item: BMTeamCalendarItem.Day) {
            // The base binding runs first, so the visibility and background set below win.
            super.bind(item)
            itemView.apply {
                if (item.dayOfMonthHasMatch()) {
                    tvTeam.visibility = View.VISIBLE
                    // With selectedCalendarItem 12, only the holder at position 12 shows the
                    // marker.
                    selectedView.visibility = if (adapterPosition == selectedCalendarItem) View.VISIBLE else View.GONE
                    backgroundView.background = ContextCompat.getDrawable(context, if (item.isLocal()) R.drawable.bg_calendar_local_match else R.drawable.bg_calendar_away_match)
                } else {
                    // Every view is reset here because holders are recycled. Otherwise a holder
                    // reused from a match day would keep its background, marker and label.
                    backgroundView.background = ContextCompat.getDrawable(context, R.drawable.bg_calendar_day)
                    selectedView.visibility = View.GONE
                    tvTeam.visibility = View.GONE
                }
            }
        }
    }

    inner class MonthHolder(v: View) : BMTeamCalendarHolder.MonthHolder(v) {
        override val tvMonth: TextView = itemView.findViewById(R.id.tvMonth)
    }

    inner class WeekDayHeaderHolder(v: View) : BMTeamCalendarHolder.WeekDayHeaderHolder(v) {
        override val tvWeekDay: TextView = itemView.findViewById(R.id.tvWeekDay)
    }
}
