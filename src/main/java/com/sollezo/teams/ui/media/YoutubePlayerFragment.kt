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
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.utils.YouTubePlayerTracker

class YoutubePlayerFragment : AppCompatDialogFragment() {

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
        return YouTubePlayerView(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onStart() {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        super.onStart()
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onPause() {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view as YouTubePlayerView).apply {
            lifecycle.addObserver(this)
            playerUIController.showPlayPauseButton(true)
            playerUIController.setFullScreenButtonClickListener { dismiss() }
            initialize(
                { player ->
                    player.addListener(youtubePlayerTracker)
                    player.addListener(object : AbstractYouTubePlayerListener() {
                        override fun onReady() {
                            youtubePlayer = player
                            player.loadVideo(videoId, 0f)
                        }
                    })
                },
                true
            )
        }
    }
}
