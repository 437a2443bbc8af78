/*
 * Turns the team's matches into a flat list of month headers, week-day headers and day cells laid
 * out in rows of seven, and keeps one selected match day. setMatches rebuilds the list and clears
 * the selection. setNearestDate and taps on day cells both go through selectDay, which rebinds the
 * old and new cells and reports the day. Each item class maps to a view type whose holder comes
 * from an open factory, so a subclass can swap layouts.
 */
package com.sollezo.teams.ui.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.teams.R
import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.models.BMTeamCalendarItem
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * The months of the team's matches as a week grid: each month's header, the week-day header
 * and its weeks of days, the days of the month carrying their match.
 */
open class BMTeamCalendarAdapter(
    private val onDayClick: (BMTeamCalendarItem.Day) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<BMTeamCalendarItem> = emptyList()
        private set

    var selectedCalendarItem: Int = RecyclerView.NO_POSITION
        private set

    /**
     * Dates are taken as seconds since the epoch and grouped by local calendar day. Matches
     * without a date are dropped, and with none left the list becomes empty. Of several matches on
     * one day only the first is shown.
     */
    fun setMatches(matches: List<CalendarMatch>) {
        val dated = matches.filter { it.date != null }
        val newItems = mutableListOf<BMTeamCalendarItem>()
        if (dated.isNotEmpty()) {
            val matchOfDay = dated.groupBy { dayKey(calendarOf(it.date!! * 1000)) }
            // The walk starts on the 1st of the earliest match's month and runs through the latest
            // match's month, so months in between with no match still get a grid.
            val month = calendarOf(dated.minOf { it.date!! } * 1000).apply { set(Calendar.DAY_OF_MONTH, 1) }
            val lastMonth = monthKey(calendarOf(dated.maxOf { it.date!! } * 1000))
            // Day-of-week constants in display order from the locale's first day. With Monday (2)
            // first this gives 2,3,4,5,6,7,1, which also index shortWeekdays.
            val weekDays = (0 until 7).map { (month.firstDayOfWeek - 1 + it) % 7 + 1 }
            while (monthKey(month) <= lastMonth) {
                newItems += BMTeamCalendarItem.Month(month.time)
                weekDays.forEach { newItems += BMTeamCalendarItem.WeekDayHeader(DateFormatSymbols.getInstance().shortWeekdays[it]) }
                // from the start of the month's first week to the end of its last one
                val day = month.clone() as Calendar
                // Steps back to the week's first day, so a month whose 1st falls mid-week opens
                // with padding days from the month before.
                while (day.get(Calendar.DAY_OF_WEEK) != day.firstDayOfWeek) day.add(Calendar.DAY_OF_MONTH, -1)
                // Whole weeks are added until one ends outside the month. A month whose last day
                // closes a week stops there; otherwise the final row is padded with days of the
                // next month.
                do {
                    repeat(7) {
                        val inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                        // Padding days never carry a match, even when the neighbouring month has
                        // one that day, so they cannot be selected.
                        newItems += BMTeamCalendarItem.Day(day.time, inMonth, if (inMonth) matchOfDay[dayKey(day)]?.first() else null)
                        day.add(Calendar.DAY_OF_MONTH, 1)
                    }
                } while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH))
                month.add(Calendar.MONTH, 1)
            }
        }
        // The diff runs against the old items before they are replaced. The selection is reset
        // because its old position may point at a different cell in the new list.
        val diff = DiffUtil.calculateDiff(CalendarDiffCallback(items, newItems))
        items = newItems
        selectedCalendarItem = RecyclerView.NO_POSITION
        diff.dispatchUpdatesTo(this)
    }

    /** Selects the first match day from today on, else the last one. */
    fun setNearestDate() {
        // Today at local midnight, so a match on today's date is not before it and counts as the
        // nearest.
        val today = calendarOf(System.currentTimeMillis()).time
        val matchDays = items.indices.filter { hasMatch(items[it]) }
        (matchDays.firstOrNull { !(items[it] as BMTeamCalendarItem.Day).day.before(today) } ?: matchDays.lastOrNull())
            ?.let { selectDay(it) }
    }

    /** The position of the month header above the selected day. */
    fun getSelectedDayMonthPosition(): Int =
        (selectedCalendarItem downTo 0).firstOrNull { items[it] is BMTeamCalendarItem.Month } ?: 0

    /** Selects a day of the month that has a match and reports it; other days are not selectable. */
    fun selectDay(position: Int) {
        // NO_POSITION or a position past the end gives null from getOrNull and returns quietly, as
        // do padding days and days without a match.
        val day = items.getOrNull(position)?.takeIf { hasMatch(it) } as? BMTeamCalendarItem.Day ?: return
        val previous = selectedCalendarItem
        selectedCalendarItem = position
        // Both the old and the new cell are rebound so only one shows as selected. Selecting the
        // same day again still calls onDayClick.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        notifyItemChanged(position)
        onDayClick(day)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is BMTeamCalendarItem.Month -> VIEW_TYPE_MONTH
        is BMTeamCalendarItem.WeekDayHeader -> VIEW_TYPE_WEEK_DAY
        is BMTeamCalendarItem.Day -> VIEW_TYPE_DAY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_MONTH -> getMonthHolder(parent)
        VIEW_TYPE_WEEK_DAY -> getWeekDayHeaderHolder(parent)
        else -> getDayHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BMTeamCalendarHolder.MonthHolder -> holder.bind(items[position] as BMTeamCalendarItem.Month)
            is BMTeamCalendarHolder.WeekDayHeaderHolder -> holder.bind(items[position] as BMTeamCalendarItem.WeekDayHeader)
            is BMTeamCalendarHolder.DayHolder -> holder.bind(items[position] as BMTeamCalendarItem.Day)
        }
    }

    protected open fun getDayHolder(parent: ViewGroup): BMTeamCalendarHolder.DayHolder =
        DayHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bm_team_calendar_day, parent, false))

    protected open fun getMonthHolder(parent: ViewGroup): BMTeamCalendarHolder.MonthHolder =
        MonthHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bm_team_calendar_month, parent, false))

    protected open fun getWeekDayHeaderHolder(parent: ViewGroup): BMTeamCalendarHolder.WeekDayHeaderHolder =
        WeekDayHeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bm_team_calendar_week_day, parent, false))

    inner class DayHolder(v: View) : BMTeamCalendarHolder.DayHolder(v) {
        override val tvDay: TextView = itemView.findViewById(R.id.tvDay)
        override val tvTeam: TextView? = itemView.findViewById(R.id.tvTeam)
        override val tvInfo: TextView? = itemView.findViewById(R.id.tvInfo)
        override val ivSpecialDate: ImageView? = itemView.findViewById(R.id.ivSpecialDate)

        init {
            // adapterPosition is read at click time. A cell being removed gives NO_POSITION, which
            // selectDay ignores.
            itemView.setOnClickListener { selectDay(adapterPosition) }
        }

        override fun bind(item: BMTeamCalendarItem.Day) {
            super.bind(item)
            // local matches' white text stands on the team's colour
            itemView.setBackgroundColor(
                if (item.dayOfMonthHasMatch() && item.isLocal()) ContextCompat.getColor(itemView.context, R.color.bm_colorPrimary)
                else android.graphics.Color.TRANSPARENT
            )
            itemView.isSelected = adapterPosition == selectedCalendarItem
        }
    }

    inner class MonthHolder(v: View) : BMTeamCalendarHolder.MonthHolder(v) {
        override val tvMonth: TextView = itemView.findViewById(R.id.tvMonth)
    }

    inner class WeekDayHeaderHolder(v: View) : BMTeamCalendarHolder.WeekDayHeaderHolder(v) {
        override val tvWeekDay: TextView = itemView.findViewById(R.id.tvWeekDay)
    }

    private fun hasMatch(item: BMTeamCalendarItem) =
        item is BMTeamCalendarItem.Day && item.isDayOfMonth && item.calendarMatch != null

    private fun calendarOf(millis: Long): Calendar = Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    /**
     * Adds one per month across years, so months compare as plain integers, e.g. May 2021 (MONTH
     * 4) is 2021*12+4 = 24256.
     */
    private fun monthKey(c: Calendar) = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH)

    /**
     * Days run 1 to 31, below 32, so every calendar day gets its own key: 4 May 2021 gives
     * 24256*32+4 = 776196.
     */
    private fun dayKey(c: Calendar) = monthKey(c) * 32 + c.get(Calendar.DAY_OF_MONTH)

    companion object {
        private const val VIEW_TYPE_MONTH = 0
        private const val VIEW_TYPE_WEEK_DAY = 1
        private const val VIEW_TYPE_DAY = 2
    }
}
