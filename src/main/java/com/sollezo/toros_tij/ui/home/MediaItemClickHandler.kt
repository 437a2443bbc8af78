/*
 * Handles a media item click by starting MediaDetailsActivity from the fragment, passing the
 * clicked item under the "MEDIA_ITEM" intent extra.
 */
package com.sollezo.toros_tij.ui.home

import android.content.Intent
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.ui.media.MediaDetailsActivity

internal class MediaItemClickHandler(private val fragment: TorosHomeFragment) : (MediaItem) -> Unit {
    override fun invoke(mediaItem: MediaItem) {
        fragment.startActivity(
            Intent(fragment.context, MediaDetailsActivity::class.java)
                .putExtra("MEDIA_ITEM", mediaItem),
        )
    }
}
