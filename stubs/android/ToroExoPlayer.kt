/*
 * Stand-in for Toro's ExoPlayer extension (im.ene.toro.exoplayer), which no registry serves: only the
 * members the app calls, playing through the ExoPlayer the build has.
 */
package im.ene.toro.exoplayer

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import im.ene.toro.ToroPlayer
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.widget.Container

/** Makes the media source of a uri. */
interface MediaSourceBuilder {
    fun build(context: Context, uri: Uri, fileExt: String?): MediaSource

    companion object {
        @JvmField
        val DEFAULT: MediaSourceBuilder = object : MediaSourceBuilder {
            // Ignores fileExt and always builds a progressive source, unlike Toro's DEFAULT, which
            // picks DASH, HLS, SmoothStreaming or progressive from the uri and extension.
            override fun build(context: Context, uri: Uri, fileExt: String?): MediaSource =
                ProgressiveMediaSource.Factory(DefaultDataSourceFactory(context, "toro"))
                    .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri))
        }

        /** Plays the media over and over. */
        @JvmField
        val LOOPING: MediaSourceBuilder = object : MediaSourceBuilder {
            override fun build(context: Context, uri: Uri, fileExt: String?): MediaSource =
                LoopingMediaSource(DEFAULT.build(context, uri, fileExt))
        }
    }
}

class Config private constructor(val mediaSourceBuilder: MediaSourceBuilder) {
    class Builder {
        private var mediaSourceBuilder = MediaSourceBuilder.DEFAULT

        fun setMediaSourceBuilder(builder: MediaSourceBuilder) = apply { mediaSourceBuilder = builder }

        fun build() = Config(mediaSourceBuilder)
    }
}

/** Plays a uri in the player's PlayerView through an ExoPlayer made on initialize and freed on release. */
class ExoPlayerViewHelper(
    private val player: ToroPlayer,
    private val uri: Uri,
    private val fileExt: String?,
    private val config: Config
) {
    private var exoPlayer: SimpleExoPlayer? = null
    private var playbackInfo = PlaybackInfo()

    val latestPlaybackInfo: PlaybackInfo
        get() = exoPlayer?.let { PlaybackInfo(it.currentWindowIndex, it.currentPosition) } ?: playbackInfo

    fun initialize(container: Container, playbackInfo: PlaybackInfo) {
        this.playbackInfo = playbackInfo
        val exo = exoPlayer ?: SimpleExoPlayer.Builder(container.context).build().also { exoPlayer = it }
        (player.getPlayerView() as PlayerView).player = exo
        exo.setMediaSource(config.mediaSourceBuilder.build(container.context, uri, fileExt))
        if (playbackInfo.resumeWindow != C.INDEX_UNSET) exo.seekTo(playbackInfo.resumeWindow, playbackInfo.resumePosition)
        exo.prepare()
    }

    fun play() {
        exoPlayer?.playWhenReady = true
    }

    fun pause() {
        exoPlayer?.playWhenReady = false
    }

    fun isPlaying(): Boolean = exoPlayer?.playWhenReady == true

    fun release() {
        playbackInfo = latestPlaybackInfo
        (player.getPlayerView() as PlayerView).player = null
        exoPlayer?.release()
        exoPlayer = null
    }
}
