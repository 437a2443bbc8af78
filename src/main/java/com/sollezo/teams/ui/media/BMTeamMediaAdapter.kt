package com.sollezo.teams.ui.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil

import com.sollezo.teams.R
import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.ui.media.TeamMediaAdapterItem.CustomItem
import com.sollezo.teams.ui.media.TeamMediaAdapterItem.TeamMediaItem
import com.google.android.exoplayer2.ui.PlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

open class BMTeamMediaAdapter<T>(
        private val lifecycle: Lifecycle,
        private val onMediaItemClick: (MediaItem) -> Unit
) : PagedListAdapter<TeamMediaAdapterItem, BMTeamMediaAdapterHolder>(
        object : DiffUtil.ItemCallback<TeamMediaAdapterItem>() {
            override fun areItemsTheSame(oldItem: TeamMediaAdapterItem, newItem: TeamMediaAdapterItem): Boolean {
                // every pair counts as the same item, changes are detected by content
                return true
            }

            override fun areContentsTheSame(oldItem: TeamMediaAdapterItem, newItem: TeamMediaAdapterItem): Boolean {
                // return if an item has equal content than before
                return oldItem == newItem
            }
        }
) {

    companion object {
        private val TAG = BMTeamMediaAdapter::class.java.simpleName

        private const val VIEW_TYPE_MEDIA = 0
        private const val VIEW_TYPE_VIDEO = 1
        private const val VIEW_TYPE_YOUTUBE = 2
        /**
         * Custom view types returned by getCustomItemViewType must avoid 0 to 2.
         * onCreateViewHolder maps those values to the built-in holders before getCustomViewHolder
         * is ever reached.
         */
        private const val VIEW_TYPE_CUSTOM = 3
    }

    // A single manager is shared by every YouTube holder this adapter creates.
    private val youtubePlayerManager = YoutubePlayerManager()

    override fun getItemViewType(position: Int): Int {
        return when {
            // Any non-null item that is not a TeamMediaItem is treated as a CustomItem. A null
            // item falls through to VIEW_TYPE_MEDIA, because both safe casts below yield null. The
            // video check comes before sourceID, so an item with both a video and a sourceID is
            // shown as VIEW_TYPE_VIDEO.
            getItem(position) != null && getItem(position) !is TeamMediaItem -> getCustomItemViewType((getItem(position) as CustomItem).item as T)
            (getItem(position) as? TeamMediaItem)?.mediaItem?.video != null -> VIEW_TYPE_VIDEO
            (getItem(position) as? TeamMediaItem)?.mediaItem?.sourceID != null -> VIEW_TYPE_YOUTUBE
            else -> VIEW_TYPE_MEDIA
        }
    }

    /**
     * Default implementation returns VIEW_TYPE_CUSTOM. Any adapter class that extends
     * BMTeamMediaAdapter that uses a non-null custom item should override this method to
     * return the view types for those items corresponding to their datamodel
     */
    protected open fun getCustomItemViewType(customItem: T): Int {
        return VIEW_TYPE_CUSTOM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BMTeamMediaAdapterHolder {
        return when (viewType) {
            VIEW_TYPE_MEDIA -> getMediaHolder(parent)
            VIEW_TYPE_VIDEO -> getVideoHolder(parent)
            VIEW_TYPE_YOUTUBE -> getYoutubeHolder(parent)
            else -> getCustomViewHolder(parent, viewType)
        }
    }

    /**
     * Base implementation returns a MediaHolder. Classes that extend BMTeamMediaAdapter
     * only have to override the holder classes that they want to use
     */
    protected open fun getMediaHolder(parent: ViewGroup): BMTeamMediaAdapterHolder.MediaHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bm_team_media, parent, false)
        return MediaHolder(v)
    }

    /**
     * Base implementation returns a VideoHolder. Classes that extend BMTeamMediaAdapter
     * only have to override the holder classes that they want to use
     */
    protected open fun getVideoHolder(parent: ViewGroup): BMTeamMediaAdapterHolder.VideoHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bm_team_media_video, parent, false)
        return VideoHolder(v)
    }

    /**
     * Base implementation returns a YoutubeHolder. Classes that extend BMTeamMediaAdapter
     * only have to override the holder classes that they want to use
     */
    protected open fun getYoutubeHolder(parent: ViewGroup): BMTeamMediaAdapterHolder.YoutubeHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bm_team_media_youtube, parent, false)
        return YoutubeHolder(v)
    }

    /**
     * Called when a custom ViewType is received from getCustomItemViewType. Should return
     * an instance of a CustomHolder corresponding to that viewType
     */
    protected open fun getCustomViewHolder(parent: ViewGroup, viewType: Int): BMTeamMediaAdapterHolder.CustomHolder {
        // by default there are no custom entries, attempting to use this simply returns a dummy view holder
        return object : BMTeamMediaAdapterHolder.CustomHolder(View(parent.context)) {}
    }

    // Binding is chosen by holder class, not by view type. An overridden getXxxHolder must
    // therefore return a subclass of the matching base holder, or its item is bound the wrong way
    // or not at all.
    final override fun onBindViewHolder(holder: BMTeamMediaAdapterHolder, position: Int) {
        when (holder) {
            is BMTeamMediaAdapterHolder.MediaHolder -> holder.bind((getItem(position)!! as TeamMediaItem).mediaItem)
            is BMTeamMediaAdapterHolder.VideoHolder -> holder.bind((getItem(position)!! as TeamMediaItem).mediaItem)
            is BMTeamMediaAdapterHolder.YoutubeHolder -> holder.bind((getItem(position)!! as TeamMediaItem).mediaItem)
            is BMTeamMediaAdapterHolder.CustomHolder -> bindCustomViewHolder(holder, (getItem(position)!! as CustomItem).item as T)
        }
    }


    // The default binds nothing, which matches the empty View used by the default
    // getCustomViewHolder.
    protected open fun bindCustomViewHolder(holder: BMTeamMediaAdapterHolder.CustomHolder, customItem: T) {

    }

    inner class MediaHolder(v: View) : BMTeamMediaAdapterHolder.MediaHolder(v, onMediaItemClick) {
        override val ivThumbnail: ImageView = itemView.findViewById(R.id.ivMediaImage)
        override val tvTitle: TextView = itemView.findViewById(R.id.tvMediaTitle)
        /**
         * This layout has no content text, so tvContent stays null.
         */
        override var tvContent: TextView? = null
        override val ivSource: ImageView? = itemView.findViewById(R.id.ivMediaSource)
        override val tvSource: TextView? = itemView.findViewById(R.id.tvMediaSource)
        override val tvDate: TextView? = itemView.findViewById(R.id.tvMediaDate)
    }


    inner class VideoHolder(v: View) : BMTeamMediaAdapterHolder.VideoHolder(v, onMediaItemClick) {
        override val ivThumbnail: ImageView = itemView.findViewById(R.id.ivVideoThumbnail)
        override val tvTitle: TextView = itemView.findViewById(R.id.tvVideoTitle)
        override var tvContent: TextView? = null
        override val ivSource: ImageView? = itemView.findViewById(R.id.ivVideoSource)
        override val tvSource: TextView? = itemView.findViewById(R.id.tvVideoSource)
        override val tvDate: TextView? = itemView.findViewById(R.id.tvVideoDate)
        override val exoPlayerView: PlayerView = itemView.findViewById(R.id.playerView)
    }

    // The holder receives the adapter's lifecycle and the shared youtubePlayerManager. Every
    // YouTube row is therefore tied to the same lifecycle.
    inner class YoutubeHolder(v: View) : BMTeamMediaAdapterHolder.YoutubeHolder(v, lifecycle, youtubePlayerManager, onMediaItemClick) {
        override val ivThumbnail: ImageView = itemView.findViewById(R.id.ivYoutubeThumbnail)
        override val tvTitle: TextView = itemView.findViewById(R.id.tvYoutubeTitle)
        private val tvUploadDate: TextView? = itemView.findViewById(R.id.tvUploadDate)
        override val youtubePlayer: YouTubePlayerView = itemView.findViewById(R.id.youtubePlayer)
        override val tvContent: TextView? = null
        override val ivSource: ImageView? = null
        override val tvSource: TextView? = null
        /**
         * tvDate is read through a getter, so it always returns tvUploadDate. That value is null
         * when the layout has no tvUploadDate view.
         */
        override val tvDate: TextView? get() = tvUploadDate
    }

}
