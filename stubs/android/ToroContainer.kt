/* Stand-in for Toro's Container (im.ene.toro.widget), which no registry serves: only the members the app calls. */
package im.ene.toro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import im.ene.toro.ToroPlayer
import im.ene.toro.media.PlaybackInfo

/**
 * A RecyclerView whose [ToroPlayer] items play by themselves: when the list is at rest, the first
 * player (by order) that wants to play plays and the others pause; a player leaving the screen is
 * released, its position kept for when it comes back.
 */
open class Container @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val players = LinkedHashSet<ToroPlayer>()
    private val playbackInfos = HashMap<Int, PlaybackInfo>()

    init {
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val player = getChildViewHolder(view) as? ToroPlayer ?: return
                if (players.add(player)) player.initialize(this@Container, playbackInfos[player.getPlayerOrder()] ?: PlaybackInfo())
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val player = getChildViewHolder(view) as? ToroPlayer ?: return
                if (players.remove(player)) detach(player)
            }
        })
    }

    private fun detach(player: ToroPlayer) {
        playbackInfos[player.getPlayerOrder()] = player.getCurrentPlaybackInfo()
        if (player.isPlaying()) player.pause()
        player.release()
    }

    /** Gives the turn to the first player that wants to play. */
    fun dispatchUpdate() {
        val chosen = players.filter { it.wantsToPlay() }.minByOrNull { it.getPlayerOrder() }
        players.filter { it !== chosen && it.isPlaying() }.forEach { it.pause() }
        if (chosen != null && !chosen.isPlaying()) chosen.play()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) dispatchUpdate()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (scrollState == SCROLL_STATE_IDLE) dispatchUpdate()
    }

    override fun onDetachedFromWindow() {
        players.toList().forEach { detach(it) }
        players.clear()
        super.onDetachedFromWindow()
    }
}
