/*
 * Keeps one YoutubePlayerHelper per ToroPlayer, creating it on first request and forgetting it
 * when asked.
 */
package com.sollezo.teams.ui.media

import android.view.View
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import im.ene.toro.ToroPlayer

/**
 * Администрирует [YoutubePlayerHelper].
 */
class YoutubePlayerManager {

    private val helpers: HashMap<ToroPlayer, YoutubePlayerHelper> = HashMap()

    fun obtainHelper(
        player: ToroPlayer,
        youtubePlayerView: YouTubePlayerView,
        videoId: String,
        onFullScreenClick: (View) -> Unit = {}
    ): YoutubePlayerHelper {
        // An existing helper is returned as it is, so the view, videoId and callback given later
        // are ignored for that player.
        var helper: YoutubePlayerHelper? = helpers.get(player)
        if (helper == null) {
            helper = YoutubePlayerHelper(player, youtubePlayerView, videoId, onFullScreenClick)
            helpers.put(player, helper)
        }
        return helper
    }

    fun releaseHelper(player: ToroPlayer) {
        // Only removes the map entry; the helper's own release is not called here.
        helpers.remove(player)
    }
}
