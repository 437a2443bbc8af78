/*
 * Lists related media in a RecyclerView, with each row showing a thumbnail, a title and a source
 * badge, and reports row taps to the callback given at construction. The adapter keeps its own
 * copy of the list, which setRelatedMedia replaces wholesale. Holders read from that copy both
 * when binding and when clicked.
 */
package com.sollezo.teams.ui.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.teams.R
import com.sollezo.teams.models.MediaItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class RelatedMediaAdapter(
    private val onRelatedMediaClick: (MediaItem) -> Unit
) : RecyclerView.Adapter<RelatedMediaAdapter.RelatedMediaHolder>() {

    /**
     * A private copy, so later changes to the caller's list do not reach the adapter until
     * setRelatedMedia is called again.
     */
    private val relatedMedia = arrayListOf<MediaItem>()

    fun setRelatedMedia(media: List<MediaItem>) {
        relatedMedia.clear()
        relatedMedia.addAll(media)
        // Redraws every row, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedMediaHolder {
        return RelatedMediaHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_media_related, parent, false))
    }

    override fun getItemCount(): Int = relatedMedia.size

    override fun onBindViewHolder(holder: RelatedMediaHolder, position: Int) {
        holder.bind(relatedMedia[position])
    }

    inner class RelatedMediaHolder(v: View) : RecyclerView.ViewHolder(v) {

        init {
            // Set once per holder. The item is looked up by the holder's position at click time,
            // so a recycled holder reports the item it currently shows.
            itemView.setOnClickListener {
                onRelatedMediaClick(relatedMedia[adapterPosition])
            }
        }

        fun bind(mediaItem: MediaItem): Unit = with(itemView) {
            // Glide is given the row view, so the load is tied to that view's host, and a new load
            // into the same ImageView replaces any earlier one.
            Glide.with(this)
                .load(mediaItem.image)
                .apply(RequestOptions.centerCropTransform())
                .into(findViewById<ImageView>(R.id.ivRelatedMedia))

            findViewById<TextView>(R.id.tvTitle).text = mediaItem.title
            // Cleared first because holders are reused. A null source, or one not matched below,
            // leaves the badge empty instead of showing the previous row's badge.
            findViewById<ImageView>(R.id.ivSource).setImageDrawable(null)
            findViewById<TextView>(R.id.tvSource).text = ""

            mediaItem.source?.let {
                when (it) {
                    "INSTAGRAM" -> {
                        findViewById<ImageView>(R.id.ivSource).setImageResource(R.drawable.ic_instagram)
                        findViewById<TextView>(R.id.tvSource).text = context.getString(R.string.instagram)
                    }
                    "TWITTER" -> {
                        findViewById<ImageView>(R.id.ivSource).setImageResource(R.drawable.ic_twitter)
                        findViewById<TextView>(R.id.tvSource).text = context.getString(R.string.twitter)
                    }
                    "FACEBOOK" -> {
                        findViewById<ImageView>(R.id.ivSource).setImageResource(R.drawable.ic_facebook_box)
                        findViewById<TextView>(R.id.tvSource).text = context.getString(R.string.facebook)
                    }
                    "YOUTUBE" -> {
                        findViewById<ImageView>(R.id.ivSource).setImageResource(R.drawable.ic_youtube)
                        findViewById<TextView>(R.id.tvSource).text = context.getString(R.string.youtube)
                    }
                    "SOLLEZO" -> {
                        findViewById<ImageView>(R.id.ivSource).setImageResource(R.drawable.ic_news)
                        findViewById<TextView>(R.id.tvSource).text = context.getString(R.string.news_single)
                    }
                }
            }
        }
    }
}
