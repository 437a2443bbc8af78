/*
 * Makes the first occurrence of a substring clickable and styled, returning the same
 * SpannableString so calls can be chained.
 */
package com.sollezo.core.extensions

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt

fun SpannableString.span(
    part: String,
    underline: Boolean = false,
    @ColorInt spanColor: Int = Color.BLACK,
    typeface: Typeface? = null,
    onClickListener: ((part: String) -> Unit)? = null
): SpannableString {
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickListener?.invoke(part)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Cleared so the paint carries no drawable state; the lines below then override the
            // link colour and underline that super applied.
            ds.drawableState = null
            ds.isUnderlineText = underline
            ds.color = spanColor
            typeface?.let {
                ds.typeface = it
            }
        }
    }
    // Only the first match is spanned, and part must occur in the text for the span range to be
    // valid.
    val startPosition: Int = indexOf(part)
    setSpan(clickableSpan, startPosition, startPosition + part.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}
