/*
 * Wraps either a media item or any other object as one adapter row type.
 */
package com.sollezo.teams.ui.media

import com.sollezo.teams.models.MediaItem

sealed class TeamMediaAdapterItem {

    class TeamMediaItem(val mediaItem: MediaItem) : TeamMediaAdapterItem()

    class CustomItem(val item: Any): TeamMediaAdapterItem()
}
