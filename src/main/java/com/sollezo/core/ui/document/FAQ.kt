/*
 * One FAQ entry, whose mutable showAnswer flag can change in place.
 */
package com.sollezo.core.ui.document

data class FAQ(val category: String, val q: String, val a: String, var showAnswer: Boolean = false)
