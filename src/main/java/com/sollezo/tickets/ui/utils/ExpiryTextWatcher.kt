/*
 * Reformats an expiry field as the user types. afterTextChanged keeps at most four digits, inserts
 * a slash after the first two, writes the result back when it differs from the field, and passes
 * it to onChanged.
 */
package com.sollezo.tickets.ui.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Keeps a card expiry typed as "MM/YY" and hands on each change. */
class ExpiryTextWatcher(private val editText: EditText, private val onChanged: (expiration: String) -> Unit) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val digits = s.toString().filter { it.isDigit() }.take(4)
        // "1226" becomes "12/26" and "12345" becomes "12/34", while "12" stays as it is with no
        // slash.
        val expiration = if (digits.length > 2) digits.substring(0, 2) + "/" + digits.substring(2) else digits
        if (expiration != s.toString()) {
            // The watcher is detached during setText so that setText does not call it again.
            editText.removeTextChangedListener(this)
            editText.setText(expiration)
            editText.setSelection(expiration.length)
            editText.addTextChangedListener(this)
        }
        onChanged(expiration)
    }
}
