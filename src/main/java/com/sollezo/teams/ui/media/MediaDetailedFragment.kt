/*
 * Shows one media item in detail: title, HTML content, date, source icon and publisher label, main
 * image, a related-items list and an ad image. The fragment observes the shared detail view
 * model's current item and related list on the view lifecycle, and rebinds the views on each
 * emission. Tapping a related item assigns it to that shared view model's mediaItem. Once the
 * observers are attached, the fragment requests an ad and then asks for related media.
 */
package com.sollezo.teams.ui.media

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.formatISODate
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.teams.R
import com.sollezo.teams.extensions.resolveTwitter
import com.sollezo.teams.viewmodels.MediaDetailedViewModel
import com.sollezo.teams.viewmodels.MediaViewModel
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.LazyThreadSafetyMode

class MediaDetailedFragment : Fragment() {
    /**
     * LazyThreadSafetyMode.NONE skips locking, so this property must only be read on the main
     * thread, as every lifecycle callback here is.
     */
    private val mediaViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<MediaViewModel>()
    }
    /**
     * getSharedViewModel returns the instance shared with the host activity, so another screen can
     * set the item this fragment shows.
     */
    private val mediaDetailedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<MediaDetailedViewModel>()
    }
    /**
     * The adapter is a fragment property, not a view property, so it survives view recreation and
     * is reattached in onViewCreated.
     */
    private val relatedMediaAdapter by lazy {
        RelatedMediaAdapter {
            mediaDetailedViewModel.mediaItem = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_media_detailed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached before the observers so the first related-list emission has a
        // target.
        requireView().findViewById<RecyclerView>(R.id.rvRelatedMedia).adapter = relatedMediaAdapter

        mediaDetailedViewModel.currentMediaItem.nonNullObserve(viewLifecycleOwner) {
            it.also {
                requireView().findViewById<TextView>(R.id.tvTitle).text = it.title
                // A null content clears the text view instead of keeping the previous item's text.
                requireView().findViewById<TextView>(R.id.tvContent).text = it.content?.let { content->
                    (HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY))
                }
                // A null date becomes an empty string, yet the date view is still made visible.
                requireView().findViewById<TextView>(R.id.tvDate).text =
                    it.date?.formatISODate("dd/MM/yyyy") ?: ""
                requireView().findViewById<TextView>(R.id.tvDate).visibility = View.VISIBLE

                // A source matching no branch leaves the icon and publisher label as the previous
                // item set them.
                when (it.source) {
                    "FACEBOOK" ->{
                        requireView().findViewById<ImageView>(R.id.ivMediaSource)
                            .setImageResource(R.drawable.ic_facebook_box)
                        requireView().findViewById<TextView>(R.id.tvPublisher).text =
                            getString(R.string.facebook)
                    }

                    "TWITTER" -> {
                        requireView().findViewById<ImageView>(R.id.ivMediaSource)
                            .setImageResource(R.drawable.ic_twitter)
                        requireView().findViewById<TextView>(R.id.tvPublisher).text =
                            getString(R.string.twitter)
                        // For Twitter, the HTML rendering set above is replaced by the raw content
                        // with resolveTwitter spans, and LinkMovementMethod makes those spans
                        // clickable.
                        it.content?.let { content ->
                            requireView().findViewById<TextView>(R.id.tvContent).text =
                                SpannableString(content).resolveTwitter(requireContext())
                            requireView().findViewById<TextView>(R.id.tvContent).movementMethod=
                                LinkMovementMethod.getInstance()
                        }
                    }

                    "YOUTUBE" -> {
                        requireView().findViewById<ImageView>(R.id.ivMediaSource)
                            .setImageResource(R.drawable.ic_youtube)
                        requireView().findViewById<TextView>(R.id.tvPublisher).text =
                            getString(R.string.youtube)
                    }
                    "INSTAGRAM" ->{
                        requireView().findViewById<ImageView>(R.id.ivMediaSource)
                            .setImageResource(R.drawable.ic_instagram)
                        requireView().findViewById<TextView>(R.id.tvPublisher).text =
                            getString(R.string.instagram)
                    }

                    "SOLLEZO" ->{
                        requireView().findViewById<ImageView>(R.id.ivMediaSource)
                            .setImageResource(R.drawable.ic_news)
                        requireView().findViewById<TextView>(R.id.tvPublisher).text =
                            getString(R.string.news_single)
                    }

                    "OTHER" -> {
                        requireView().findViewById<ImageView>(R.id.ivMediaSource)
                            .setImageResource(R.drawable.ic_ad)
                        requireView().findViewById<TextView>(R.id.tvPublisher).text =
                            getString(R.string.news_single)
                    }

                }
            }

            // Glide.with(this) ties the image request to this fragment's lifecycle.
            Glide.with(this).load(it.image)
                .into(requireView().findViewById(R.id.ivMedia))
        }

        mediaDetailedViewModel.relatedNews.nonNullObserve(viewLifecycleOwner) {
            relatedMediaAdapter.setRelatedMedia(it)
        }

        // When the ad response is null, no ad image is loaded and ivAd keeps its layout state; the
        // inner let yields Unit explicitly.
        mediaViewModel.getAd {
            it.response?.let {
                Glide.with(this).load(it.image)
                    .into(requireView().findViewById(R.id.ivAd))
                Unit
            }
        }

        // Related media is requested only after the relatedNews observer is attached, so the
        // result reaches the adapter.
        mediaDetailedViewModel.getRelatedMedia()
    }

    companion object {
        const val ARG_MEDIA_ITEM = "MEDIA_ITEM"

        @JvmStatic
        fun newInstance() = MediaDetailedFragment()
    }
}
