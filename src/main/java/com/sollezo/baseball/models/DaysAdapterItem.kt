/*
 * Row kinds for a days list: a match day or the single shortcut object.
 */
package com.sollezo.baseball.models

import com.sollezo.teams.db.entity.CalendarMatch

sealed class DaysAdapterItem {

    class Day(val match: CalendarMatch) : DaysAdapterItem()

    object CalendarShortcut : DaysAdapterItem()
}
