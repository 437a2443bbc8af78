package com.sollezo.baseball.ui.dialogs

import java.io.Serializable
import java.util.Calendar

/**
 * Class to handle data and interactions of the calendar
 *
 * @property date Date in this instance
 * @property onDateSet Callback invoked with the selected date
 * @constructor Create Calendar handler
 */
data class CalendarHandler(val date: Calendar, val onDateSet: (date: Calendar) -> Unit): Serializable
