/*
 * Plays a YouTube video in a full-screen dialog with no title and forces landscape while it is
 * shown. The root view is a YouTubePlayerView bound to the fragment's lifecycle. Once the player
 * is ready, it gets a custom control bar, is stored in youtubePlayer and plays the ARG_VIDEO_ID
 * video from the start. Pausing puts the activity back into portrait.
 */
package com.sollezo.teams.ui.media

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatDialogFragment

import com.sollezo.core.extensions.argument
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController
import com.sollezo.teams.R

class YoutubePlayerFragment : AppCompatDialogFragment() {

    /**
     * Null until the player reports ready in the listener set up in onViewCreated.
     */
    internal var youtubePlayer: YouTubePlayer? = null

    private val videoId by argument<String>(ARG_VIDEO_ID)

    private val position by argument<Int>(ARG_POSITION)

    private val youtubePlayerTracker = YouTubePlayerTracker()

    companion object {

        const val ARG_VIDEO_ID = "VIDEO_ID"

        const val ARG_POSITION = "POSITION"

        fun newInstance() = YoutubePlayerFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_youtube_player, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The no-title feature must be requested before the dialog's content is set, which is
            // why it happens here rather than later.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onStart() {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        super.onStart()
        // Applied after super.onStart, which is where the dialog is shown, so the full-screen size
        // and transparent background take effect on its window.
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onPause() {
        // Undoes the landscape lock set in onStart. It always sets portrait, not whatever
        // orientation the activity had before.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view as YouTubePlayerView).apply {
            // The layout's root must be a YouTubePlayerView or the cast above throws. Observing
            // the fragment lifecycle lets the view react to its lifecycle events.
            lifecycle.addObserver(this)
            // Native controls are turned off with controls(0) because DefaultPlayerUiController
            // supplies the visible ones. The true flag lets the view handle network events itself.
            initialize(
                    object : AbstractYouTubePlayerListener() {
                        override fun onReady(player: YouTubePlayer) {
                            player.addListener(youtubePlayerTracker)
                            DefaultPlayerUiController(this@apply, player).apply {
                                showPlayPauseButton(true)
                                // The full-screen button closes the dialog instead of resizing the
                                // player.
                                setFullScreenButtonClickListener { dismiss() }
                                view.setCustomPlayerUi(rootView)
                            }
                            youtubePlayer = player
                            player.loadVideo(videoId, 0f)
                        }
                    },
                true, IFramePlayerOptions.Builder().controls(0).build()
            )
        }
    }
}
