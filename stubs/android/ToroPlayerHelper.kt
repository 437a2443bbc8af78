/* Stand-in for Toro's player helper base (im.ene.toro.helper), which no registry serves: only the members the app calls. */
package im.ene.toro.helper

import im.ene.toro.ToroPlayer
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.media.VolumeInfo
import im.ene.toro.widget.Container

/** Plays one [ToroPlayer]'s media; subclasses hold the actual player. */
abstract class ToroPlayerHelper(protected val player: ToroPlayer) {

    protected var container: Container? = null

    /** The last state reported: 1 idle, 2 buffering, 3 ready, 4 ended. */
    var playbackState: Int = 1
        private set

    fun initialize(container: Container, playbackInfo: PlaybackInfo) {
        this.container = container
        initialize(playbackInfo)
    }

    protected abstract fun initialize(playbackInfo: PlaybackInfo)
    abstract fun play()
    abstract fun pause()
    abstract fun isPlaying(): Boolean
    abstract fun getLatestPlaybackInfo(): PlaybackInfo
    abstract fun getVolume(): Float
    abstract fun setVolume(volume: Float)
    abstract fun getVolumeInfo(): VolumeInfo
    abstract fun setVolumeInfo(volumeInfo: VolumeInfo)

    open fun release() {
        container = null
    }

    /** Records the player's state; an ended player gives the turn back to its container. */
    protected fun onPlayerStateUpdated(playWhenReady: Boolean, playbackState: Int) {
        this.playbackState = playbackState
        if (playWhenReady && playbackState == 4) container?.dispatchUpdate()
    }
}
