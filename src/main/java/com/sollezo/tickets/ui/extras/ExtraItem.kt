/*
 * Row kinds for one flat list: a seat header, or a seat's extra with a mutable missing flag.
 */
package com.sollezo.tickets.ui.extras

import com.sollezo.tickets.models.BMEventExtra
import com.sollezo.tickets.models.BMSeat

sealed class ExtraItem {
    class SeatInfo(val seat: BMSeat) : ExtraItem()
    data class SeatExtra(val seat: BMSeat, val eventExtra: BMEventExtra, var missing: Boolean = false) : ExtraItem()
}
