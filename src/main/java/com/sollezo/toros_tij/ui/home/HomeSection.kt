/*
 * Holds a home-screen section's label, drawable image and optional click action.
 */
package com.sollezo.toros_tij.ui.home

import androidx.annotation.DrawableRes

data class HomeSection(
    val text: String,
    @DrawableRes val imageResource: Int,
    val onClick: (() -> Unit)? = null
)
