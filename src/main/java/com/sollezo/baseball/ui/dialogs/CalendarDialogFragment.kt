/*
 * Wraps the platform date picker in a dialog fragment that opens on the date held by a
 * CalendarHandler and hands the chosen date back through that handler's callback. The handler
 * travels in the fragment arguments, which is why the fragment is created through newInstance.
 */
package com.sollezo.baseball.ui.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.appcompat.app.AppCompatDialogFragment
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import java.util.Calendar

/**
 * Calendar dialog to display in the app
 *
 * @constructor Create empty Calendar dialog fragment
 */
class CalendarDialogFragment : AppCompatDialogFragment(), DatePickerDialog.OnDateSetListener {
    companion object {
        val TAG = CalendarDialogFragment::class.java.simpleName
        private const val ARG_CALENDAR_HANDLER = "ON_DATE_SET"

        /**
         * Factory method to instantiate this dialog.
         *
         * @param calendarHandler Handler of the calendar
         * @return A new instance of CalendarDialogFragment
         */
        @JvmStatic
        fun newInstance(calendarHandler: CalendarHandler) = CalendarDialogFragment()
            .withArguments(ARG_CALENDAR_HANDLER to calendarHandler)
    }

    private val calendarHandler by argument<CalendarHandler>(ARG_CALENDAR_HANDLER)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
    }

    /**
     * Calendar months are zero-based, the same numbering DatePickerDialog expects, so the fields
     * pass through unchanged.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = DatePickerDialog(requireContext(), this,
        calendarHandler.date.get(Calendar.YEAR), calendarHandler.date.get(Calendar.MONTH), calendarHandler.date.get(
            Calendar.DAY_OF_MONTH))

    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // A new Calendar taken at the current moment gets only its year, month and day replaced,
        // so its time of day is the time of selection, and handler.date itself is not updated.
        calendarHandler.onDateSet(Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
        })
    }
}
