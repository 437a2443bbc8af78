package com.sollezo.teams.ui.stickers

import android.view.View
import com.sollezo.teams.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Filter adapter factory to be able to pass [StickersFragment] to the item click listener
 * Params:
 * fragment – the StickersFragment that receives the clicked sticker
 * Returns:
 * A FilterAdapter that adds the clicked sticker and shows the undo button on the first one
 */
internal class FilterAdapterFactory(private val fragment: StickersFragment): () -> FilterAdapter {
    override fun invoke(): FilterAdapter {
        return FilterAdapter {
            // The undo button appears with the first sticker; removeLastSticker hides it after the
            // last.
            if (fragment.stickersMap.isEmpty()) fragment.view!!.findViewById<FloatingActionButton>(R.id.fabUndo).visibility = View.VISIBLE
            fragment.addSticker(it)
        }
    }
}
