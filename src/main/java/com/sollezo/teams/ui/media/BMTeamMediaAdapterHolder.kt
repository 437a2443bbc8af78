/*
 * Defines the view holders for a media feed list. A sealed base holds an abstract MediaHolder,
 * which binds a thumbnail, title, text, date and source badge and reports clicks. Two playable
 * subclasses implement Toro's ToroPlayer: one drives a YouTube player through a shared manager,
 * and the other drives ExoPlayer through ExoPlayerViewHelper. The Toro container calls initialize,
 * play, pause and release on them, and each player hides the thumbnail only while playing. bind
 * must run before initialize or any click, because both read the lateinit mediaItem.
 */
package com.sollezo.teams.ui.media

import android.net.Uri
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.formatISODate
import com.sollezo.core.extensions.withArguments
import com.sollezo.teams.R
import com.sollezo.teams.extensions.resolveTwitter
import com.sollezo.teams.models.MediaItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ui.PlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import im.ene.toro.ToroPlayer
import im.ene.toro.ToroUtil
import im.ene.toro.exoplayer.Config
import im.ene.toro.exoplayer.ExoPlayerViewHelper
import im.ene.toro.exoplayer.MediaSourceBuilder
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.widget.Container

/**
 * Sealed, so every holder kind is declared inside this class; CustomHolder adds no binding of its
 * own.
 */
sealed class BMTeamMediaAdapterHolder(v: View) : RecyclerView.ViewHolder(v) {

    abstract class MediaHolder(v: View, private val onClick: (MediaItem) -> Unit) : BMTeamMediaAdapterHolder(v) {

        /**
         * Set only by bind; a click or initialize before the first bind throws
         * UninitializedPropertyAccessException.
         */
        protected lateinit var mediaItem: MediaItem
        abstract val ivThumbnail: ImageView
        abstract val tvTitle: TextView
        abstract val tvSource: TextView?
        abstract val ivSource: ImageView?
        abstract val tvContent: TextView?
        abstract val tvDate: TextView?

        init {
            // Registered once per holder, but it reads mediaItem when tapped, so a recycled holder
            // reports the item it was last bound to.
            itemView.setOnClickListener {
                onClick.invoke(mediaItem)
            }
        }

        open fun bind(mediaItem: MediaItem) {
            this.mediaItem = mediaItem
            mediaItem.image.let {
                Glide.with(itemView).load(it).into(ivThumbnail)
            }
            // A null title shows as empty text.
            tvTitle.text = mediaItem.title ?: ""
            // only a Twitter item's title has links and its own click (set below)
            tvTitle.setOnClickListener(null)
            tvTitle.movementMethod = null
            tvContent?.text = mediaItem.content ?: ""
            // A null date shows as empty text instead of keeping the previous row's date.
            tvDate?.text = mediaItem.date?.formatISODate("dd/MM/yyyy") ?: ""
            mediaItem.source?.let {
                // Matching is exact and case-sensitive on the source string.
                when (mediaItem.source) {
                    "TWITTER" -> {
                        // For Twitter the title view shows the content, not the title, and becomes
                        // empty if the content is null.
                        tvTitle.text = mediaItem.content ?: ""
                        ivSource?.setImageResource(R.drawable.ic_twitter)
                        tvSource?.text = itemView.context.getString(R.string.twitter)
                        mediaItem.content?.let { text ->
                            val finalText = SpannableString(text).resolveTwitter(itemView.context)
                            tvTitle.text = finalText
                            // Makes the spans added by resolveTwitter clickable; the listener
                            // below then sends taps outside a link to the same onClick as the row.
                            tvTitle.movementMethod = LinkMovementMethod.getInstance()
                            tvTitle.setOnClickListener {
                                onClick.invoke(mediaItem)
                            }
                        }
                    }
                    "INSTAGRAM" -> {
                        ivSource?.setImageResource(R.drawable.ic_instagram)
                        tvSource?.text = itemView.context.getString(R.string.instagram)
                    }
                    "FACEBOOK" -> {
                        ivSource?.setImageResource(R.drawable.ic_facebook_box)
                        tvSource?.text = itemView.context.getString(R.string.facebook)
                    }
                    "SOLLEZO" -> {
                        ivSource?.setImageResource(R.drawable.ic_news)
                        tvSource?.text = itemView.context.getString(R.string.news_single)
                    }
                    else -> {}
                }
            }
        }
    }

    abstract class YoutubeHolder(
        v: View,
        lifecycle: Lifecycle,
        private val youtubePlayerManager: YoutubePlayerManager,
        onClick: (MediaItem) -> Unit
    ) : MediaHolder(v, onClick), ToroPlayer {

        abstract val youtubePlayer: YouTubePlayerView
        /**
         * Null until initialize obtains one from the manager, and null again after release.
         */
        private var helper: YoutubePlayerHelper? = null
        private val options = RequestOptions()
            .centerCrop()
            .placeholder(android.R.color.black)

        init {
            // Looks the view up by id instead of using the abstract youtubePlayer, because a
            // subclass's properties are not yet set while this superclass init block runs.
            lifecycle.addObserver(itemView.findViewById<YouTubePlayerView>(R.id.youtubePlayer))
        }

        override fun bind(mediaItem: MediaItem) {
            super.bind(mediaItem)
            this.mediaItem = mediaItem
            mediaItem.image.let {
                // Loads the thumbnail again with center crop and a black placeholder, replacing
                // the plain load done in super.bind.
                Glide.with(itemView).load(it).apply(options).into(ivThumbnail)
            }
        }

        /**
         * Builds the helper only once; a later call with a helper already present skips
         * helper.initialize. The callback opens YoutubePlayerFragment with the video id and this
         * row's adapter position. sourceID!! throws on null, and wantsToPlay returns false for a
         * null or empty id.
         */
        override fun initialize(container: Container, playbackInfo: PlaybackInfo) {
            if (helper == null) {
                helper = youtubePlayerManager.obtainHelper(
                    this,
                    youtubePlayer,
                    mediaItem.sourceID!!
                ) {
                    (itemView.context as? AppCompatActivity)?.supportFragmentManager?.run {
                        YoutubePlayerFragment
                            .newInstance()
                            .withArguments(
                                "VIDEO_ID" to mediaItem.sourceID!!,
                                "POSITION" to adapterPosition
                            )
                            .show(this, "YoutubePlayerFragment")
                    }
                }
                helper?.initialize(container, playbackInfo)
            }
            // The thumbnail stays over the player until play hides it.
            ivThumbnail.visibility = View.VISIBLE
        }

        override fun play() {
            ivThumbnail.visibility = View.GONE
            helper?.play()
        }

        override fun pause() {
            helper?.pause()
            ivThumbnail.visibility = View.VISIBLE
        }

        override fun isPlaying() = helper != null && helper!!.isPlaying()

        override fun release() {
            ivThumbnail.visibility = View.VISIBLE
            // The manager owns the helper, so it is handed back there rather than released here.
            // Clearing the field makes the next initialize obtain a new one.
            youtubePlayerManager.releaseHelper(this)
            helper = null
        }

        override fun getPlayerView(): View = youtubePlayer

        /**
         * With no helper, a default PlaybackInfo is returned.
         */
        override fun getCurrentPlaybackInfo(): PlaybackInfo = helper?.getLatestPlaybackInfo() ?: PlaybackInfo()

        /**
         * For example, with 90% of the row visible and an id present this is true; with 80%
         * visible it is false.
         */
        override fun wantsToPlay(): Boolean =
            !mediaItem.sourceID.isNullOrEmpty() &&
                    ToroUtil.visibleAreaOffset(this, itemView.parent) >= 0.85

        override fun getPlayerOrder(): Int = adapterPosition
    }

    abstract class VideoHolder(
        v: View,
        onClick: (MediaItem) -> Unit
    ) : MediaHolder(v, onClick), ToroPlayer {

        abstract val exoPlayerView: PlayerView
        private var helper: ExoPlayerViewHelper? = null

        override fun bind(mediaItem: MediaItem) {
            super.bind(mediaItem)
            mediaItem.image.let {
                Glide.with(itemView)
                    .load(it)
                    .apply(RequestOptions.centerCropTransform())
                    .into(ivThumbnail)
            }
        }

        final override fun initialize(
            container: Container,
            playbackInfo: PlaybackInfo
        ) {
            // A null video URL becomes an empty Uri. The LOOPING media source restarts the clip
            // when it ends.
            if (helper == null) helper =
                ExoPlayerViewHelper(
                    this,
                    Uri.parse(mediaItem.video ?: ""),
                    null,
                    Config.Builder()
                        .setMediaSourceBuilder(MediaSourceBuilder.LOOPING)
                        .build()
                )
            // Unlike YoutubeHolder, this runs on every initialize call, not only when the helper
            // is first created.
            helper?.initialize(container, playbackInfo)
            ivThumbnail.visibility = View.VISIBLE
        }

        final override fun play() {
            ivThumbnail.visibility = View.GONE
            helper?.play()
        }

        final override fun pause() {
            helper?.pause()
            ivThumbnail.visibility = View.VISIBLE
        }

        final override fun release() {
            // Releases the ExoPlayer resources before dropping the reference, so the next
            // initialize builds a fresh helper.
            helper?.release()
            helper = null
            ivThumbnail.visibility = View.VISIBLE
        }

        final override fun isPlaying(): Boolean {
            return helper != null && helper!!.isPlaying()
        }

        final override fun getPlayerView(): View {
            return exoPlayerView
        }

        final override fun getCurrentPlaybackInfo(): PlaybackInfo {
            return helper?.latestPlaybackInfo ?: PlaybackInfo()
        }

        final override fun wantsToPlay(): Boolean {
            // Only visibility counts here; there is no check that a video URL exists.
            return ToroUtil.visibleAreaOffset(this, itemView.parent) >= 0.85
        }

        /**
         * Rows earlier in the list come first when the container picks which player to start.
         */
        final override fun getPlayerOrder(): Int {
            return adapterPosition
        }

    }

    abstract class CustomHolder(v: View) : BMTeamMediaAdapterHolder(v)
}
