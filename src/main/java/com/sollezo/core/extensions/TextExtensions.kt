/*
 * Makes the first occurrence of clickablePart clickable with a listener that takes no argument,
 * styles it, and returns the same SpannableString for chaining.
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

fun SpannableString.withClickableSpan(
    clickablePart: String,
    underline: Boolean = false,
    @ColorInt spanColor: Int = Color.BLACK,
    typeface: Typeface? = null,
    onClickListener: () -> Unit
): SpannableString {
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickListener()
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the default link colour and underline, and the lines below replace
            // both with the given values.
            super.updateDrawState(ds)
            ds.drawableState = null
            ds.isUnderlineText = underline
            ds.color = spanColor
            typeface?.let {
                ds.typeface = it
            }
        }
    }
    // clickablePart must occur in the text for the span range to be valid, and later repeats are
    // not spanned.
    val startPosition: Int = indexOf(clickablePart)
    setSpan(clickableSpan, startPosition, startPosition + clickablePart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}
