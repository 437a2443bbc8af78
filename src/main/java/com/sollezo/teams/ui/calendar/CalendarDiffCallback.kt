/*
 * Tells DiffUtil how two snapshots of calendar items differ.
 */
package com.sollezo.teams.ui.calendar

import androidx.recyclerview.widget.DiffUtil

import com.sollezo.teams.models.BMTeamCalendarItem

/**
 * Calendar diffUtil
 */
class CalendarDiffCallback(
  private val old: List<BMTeamCalendarItem>,
  private val new: List<BMTeamCalendarItem>
) : DiffUtil.Callback() {

  override fun getOldListSize(): Int = old.size

  override fun getNewListSize(): Int = new.size

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    // Every pair counts as the same item, which leaves change detection to areContentsTheSame.
    return true
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldItem = old[oldItemPosition]
    val newItem = new[newItemPosition]
    // Days count as unchanged only when neither has a match, so days with matches always rebind;
    // other pairs, even of mixed types, never do.
    return if (oldItem is BMTeamCalendarItem.Day && newItem is BMTeamCalendarItem.Day) {
      oldItem.calendarMatch == null && newItem.calendarMatch == null
    } else {
      true
    }
  }

}
