package com.sollezo.core.extensions

import java.util.Calendar
import java.util.Date

/**
 * Checks whether this date falls on the same calendar day as [date].
 * @param date date to compare with; null never matches
 */
fun Date.isSameDay(date: Date?): Boolean {
    if (date == null) return false
    // Both calendars use the device's default time zone, so "same day" means the local day.
    val cal1 = Calendar.getInstance()
    val cal2 = Calendar.getInstance()
    cal1.time = this
    cal2.time = date
    // Year is compared too, because the same day of year in different years would otherwise match.
    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
            cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
}
