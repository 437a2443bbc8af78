/*
 * Shows one cell per match day in a RecyclerView, plus an optional shortcut cell at the end.
 * setItems rebuilds the list from the match infos and setSelected moves the highlight, and both
 * redraw the whole list. onBindViewHolder fills a day cell from its match and wires a tap to
 * report the cell's position. Days keep the order of matchInfos, so the caller can use that
 * position as an index into its own list.
 */
package com.sollezo.baseball.ui.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R
import com.sollezo.baseball.models.BMCalendarMatchInfo
import com.sollezo.baseball.models.DaysAdapterItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The strip of match days over the carousel; a tap on a day gives its position, the calendar shortcut comes last. */
class BMBaseballCalendarDayAdapter(private val onDayClick: (position: Int) -> Unit) :
    RecyclerView.Adapter<BMBaseballCalendarDayAdapter.DayHolder>() {

    private val items = mutableListOf<DaysAdapterItem>()
    /**
     * -1 means no cell is highlighted. Any position outside 0 until itemCount also highlights
     * nothing.
     */
    private var selected = -1

    fun setItems(matchInfos: List<BMCalendarMatchInfo>, showCalendarShortcut: Boolean) {
        items.clear()
        items.addAll(matchInfos.map { DaysAdapterItem.Day(it.calendarMatch) })
        // The shortcut is only ever appended after all days, so day positions 0..n-1 line up with
        // indices 0..n-1 of matchInfos.
        if (showCalendarShortcut) items.add(DaysAdapterItem.CalendarShortcut)
        notifyDataSetChanged()
    }

    fun setSelected(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DayHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_bm_baseball_calendar_day, parent, false)
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        val item = items[position]
        // Set on every bind, including to false, because a recycled view keeps the selected state
        // of the cell it showed before.
        holder.itemView.isSelected = position == selected
        when (item) {
            is DaysAdapterItem.Day -> {
                // Match dates are stored in seconds
                val date = Date((item.match.date ?: 0) * 1000)
                holder.tvDayOfWeek.text = SimpleDateFormat("EEE", Locale.getDefault()).format(date)
                holder.tvDayOfMonth.text = SimpleDateFormat("d", Locale.getDefault()).format(date)
                // An isLocal of 1 shows "vs" and the away team. Any other value shows "@" and the
                // home team.
                holder.tvMatch.text = if (item.match.isLocal == 1) "vs ${item.match.awayTeamName}" else "@ ${item.match.homeTeamName}"
                holder.itemView.setOnClickListener { onDayClick(position) }
            }
            DaysAdapterItem.CalendarShortcut -> {
                holder.tvDayOfWeek.text = ""
                holder.tvDayOfMonth.text = ""
                holder.tvMatch.text = "Calendario"
                // Clears any listener left on a recycled day view, so tapping the shortcut reports
                // nothing.
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    class DayHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvDayOfWeek: TextView = v.findViewById(R.id.tvDayOfWeek)
        val tvDayOfMonth: TextView = v.findViewById(R.id.tvDayOfMonth)
        val tvMatch: TextView = v.findViewById(R.id.tvMatch)
    }
}
