/*
 * Stand-in for Toro (im.ene.toro, the video-list autoplay library), which no registry serves:
 * a small working replacement with only the members the app calls, written from its callers.
 */
package im.ene.toro

import android.graphics.Rect
import android.view.View
import android.view.ViewParent
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.widget.Container

/** A list item that plays media when its [Container] gives it the turn. */
interface ToroPlayer {
    fun getPlayerView(): View
    fun getCurrentPlaybackInfo(): PlaybackInfo
    fun initialize(container: Container, playbackInfo: PlaybackInfo)
    fun play()
    fun pause()
    fun isPlaying(): Boolean
    fun release()
    fun wantsToPlay(): Boolean
    fun getPlayerOrder(): Int
}

object ToroUtil {
    /** The share of the player's view that is on screen, 0 to 1 (0 when it has no parent or no size). */
    @JvmStatic
    fun visibleAreaOffset(player: ToroPlayer, parent: ViewParent?): Float {
        val view = player.getPlayerView()
        val area = view.width.toFloat() * view.height
        val visible = Rect()
        if (parent == null || area <= 0f || !view.getGlobalVisibleRect(visible)) return 0f
        return visible.width() * visible.height() / area
    }
}
