/*
 * Supplies a new HomeAdapter tied to the fragment's lifecycle, opening media details when an item
 * is clicked.
 */
package com.sollezo.toros_tij.ui.home

internal class HomeAdapterFactory(private val fragment: TorosHomeFragment) : () -> HomeAdapter {
    override fun invoke(): HomeAdapter = HomeAdapter(
        fragment.lifecycle,
        MediaItemClickHandler(fragment),
    )
}
