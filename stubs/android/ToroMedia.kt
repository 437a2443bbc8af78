/* Stand-in for Toro's media values (im.ene.toro.media), which no registry serves: only the members the app calls. */
package im.ene.toro.media

import com.google.android.exoplayer2.C

/** Where a player stopped: window and position, unset when it never played. */
class PlaybackInfo @JvmOverloads constructor(
    var resumeWindow: Int = C.INDEX_UNSET,
    var resumePosition: Long = C.TIME_UNSET
)

class VolumeInfo(var mute: Boolean, var volume: Float)
