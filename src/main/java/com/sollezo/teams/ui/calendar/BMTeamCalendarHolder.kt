/*
 * Binds calendar list items to reusable view holders for a month title, a weekday header and a day
 * cell. Subclasses supply the views; the team, info and icon views are nullable, so layouts that
 * lack them are skipped through safe calls.
 */
package com.sollezo.teams.ui.calendar

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.teams.db.entity.CalendarMatch
import com.sollezo.teams.models.BMTeamCalendarItem

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

sealed class BMTeamCalendarHolder {

  abstract class MonthHolder(v: View): RecyclerView.ViewHolder(v) {
    abstract val tvMonth: TextView
    open fun bind(item: BMTeamCalendarItem.Month){
      // Formats the full month name and year in the device locale, with the first letter
      // upper-cased.
      tvMonth.text = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(item.date).capitalize()
    }
  }

  abstract class WeekDayHeaderHolder(v: View): RecyclerView.ViewHolder(v) {
    abstract val tvWeekDay: TextView
    open fun bind(item: BMTeamCalendarItem.WeekDayHeader) {
      tvWeekDay.text = item.weekDay
    }
  }

  abstract class DayHolder(v: View): RecyclerView.ViewHolder(v) {
    abstract val tvDay: TextView
    abstract val tvTeam: TextView?
    abstract val tvInfo: TextView?
    abstract val ivSpecialDate: ImageView?

    protected fun BMTeamCalendarItem.Day.dayOfMonthHasMatch() =
      isDayOfMonth && calendarMatch != null

    /**
     * A missing match falls back to 0 and so is not local, while a flag of 1 is local; isImportant
     * follows the same rule.
     */
    protected fun BMTeamCalendarItem.Day.isLocal() = (calendarMatch?.isLocal ?: 0) > 0

    protected fun BMTeamCalendarItem.Day.isImportant() =
      (calendarMatch?.isImportant ?: 0) > 0

    open fun bind(item: BMTeamCalendarItem.Day) {
      tvDay.text = SimpleDateFormat("d", Locale.getDefault()).format(item.day.time)
      // Days from outside the displayed month are dimmed to 30% opacity.
      itemView.alpha = if (item.isDayOfMonth) 1.0f else 0.3f
      if (item.dayOfMonthHasMatch()) {
        val local = item.isLocal()
        val important = item.isImportant()
        // The icon shows only for a match that is both local and important; INVISIBLE keeps its
        // layout space.
        ivSpecialDate?.visibility = if (local && important) View.VISIBLE else View.INVISIBLE
        val color = ContextCompat.getColor(
          itemView.context,
          if (local) android.R.color.white else android.R.color.black
        )
        tvDay.setTextColor(color)
        tvTeam?.setTextColor(color)
        tvInfo?.setTextColor(color)
        // Local matches show the away team's short name, and other matches show the home team's.
        tvTeam?.text = if (local) item.calendarMatch?.awayTeamShortName.orEmpty() else item.calendarMatch?.homeTeamShortName.orEmpty()
        // Match date is stored in seconds
        tvInfo?.text = item.calendarMatch?.date?.let {
          SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(it * 1000))
        }.orEmpty()
      } else {
        val color = ContextCompat.getColor(itemView.context, android.R.color.black)
        tvDay.setTextColor(color)
        tvTeam?.setTextColor(color)
        tvInfo?.setTextColor(color)
        tvTeam?.text = ""
        tvInfo?.text = ""
        ivSpecialDate?.visibility = View.INVISIBLE
      }
    }
  }
}
