/*
 * Extension properties that change one padding side of a View while keeping the others, plus
 * helpers that convert dp to pixels and set a typeface on every TextView in a view tree. Each
 * setter reads the current values of the other sides and passes them back unchanged. The left and
 * right setters use absolute setPadding, while the rest use setPaddingRelative. The apply
 * functions delegate to the paired properties.
 */
package com.sollezo.core.extensions

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

var View.paddingStart: Int
    get() = paddingStart
    set(value) {
        setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom)
    }

var View.paddingLeft: Int
    get() = paddingLeft
    set(value) {
        setPadding(value, paddingTop, paddingRight, paddingBottom)
    }

var View.paddingRight: Int
    get() = paddingRight
    set(value) {
        setPadding(paddingLeft, paddingTop, value, paddingBottom)
    }

var View.paddingEnd: Int
    get() = paddingEnd
    set(value) {
        setPaddingRelative(paddingStart, paddingTop, value, paddingBottom)
    }

var View.paddingTop: Int
    get() = paddingTop
    set(value) {
        setPaddingRelative(paddingStart, value, paddingEnd, paddingBottom)
    }

var View.paddingBottom: Int
    get() = paddingBottom
    set(value) {
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, value)
    }

// Reads the start padding; the setter applies the value to both start and end.
var View.paddingHorizontal: Int
    get() = getPaddingStart()
    set(value) {
        // For example, paddingHorizontal = 16 sets start and end to 16 and keeps top and bottom.
        setPaddingRelative(value, paddingTop, value, paddingBottom)
    }

// Reads the top padding; the setter applies the value to both top and bottom.
var View.paddingVertical: Int
    get() = getPaddingTop()
    set(value) {
        setPaddingRelative(paddingStart, value, paddingEnd, value)
    }

// The property setters above already take these JVM names, so these functions get their own.
@JvmName("applyPaddingStart")
fun View.setPaddingStart(value: Int) = setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom)

@JvmName("applyPaddingVertical")
fun View.setPaddingVertical(value: Int) {
    // Delegates to the property setter so both paths share one rule.
    paddingVertical = value
}

@JvmName("applyPaddingHorizontal")
fun View.setPaddingHorizontal(value: Int) {
    paddingHorizontal = value
}

/**
 * Scales by the display density: at density 2.0, 8dp gives 16f pixels.
 */
fun View.dp_f(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.context.resources.displayMetrics)

/**
 * toInt truncates, so 10.5f pixels becomes 10.
 */
fun View.dp_i(dp: Float): Int =
    dp_f(dp).toInt()

/**
 * Walks the tree depth first, setting the typeface on each TextView and ignoring other leaf views;
 * a null typeface leaves everything unchanged.
 */
fun View.overrideFonts(typeface: Typeface?) {

    if (typeface == null) {
        return
    }

    try {
        if (this is ViewGroup) {
            val childCount = this.childCount
            for (i in 0 until childCount) {
                val child = this.getChildAt(i)
                child.overrideFonts(typeface)
            }
        } else if (this is TextView) {
            this.typeface = typeface
        }
    } catch (e: Exception) {
        // Errors are printed and swallowed, so a failure in one group stops only the rest of that
        // group's children.
        e.printStackTrace()
    }


}
