/*
 * Supplies the Home list's custom rows through three overrides of BMTeamMediaAdapter, plus one
 * view holder per TorosHomeItem subtype. The three VIEW_TYPE constants link the overrides:
 * getCustomItemViewType maps each subtype to one constant, getCustomViewHolder inflates the layout
 * and holder for that constant, and bindCustomViewHolder casts the holder back to the class made
 * for the same subtype. Each holder's bind loads images with Glide and sets click listeners that
 * call the callbacks carried by the item. A new subtype therefore needs a constant, a case in all
 * three overrides, and a holder.
 */
package com.sollezo.toros_tij.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.sollezo.teams.models.MediaItem
import com.sollezo.teams.ui.media.BMTeamMediaAdapter
import com.sollezo.teams.ui.media.BMTeamMediaAdapterHolder.CustomHolder
import com.sollezo.toros_tij.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.card.MaterialCardView

/*
 * Adapter for the list that displays the current Home in
 * the Home Fragment.
 */
class HomeAdapter(
    lifecycle: Lifecycle,
    onMediaItemClick: (MediaItem) -> Unit
) : BMTeamMediaAdapter<TorosHomeItem>(lifecycle, onMediaItemClick) {

    /**
     * Each layout is inflated with attachToRoot false, so it takes layout params from the parent
     * without being added to it.
     */
    override fun getCustomViewHolder(parent: ViewGroup, viewType: Int): CustomHolder =
        when (viewType) {
            VIEW_TYPE_TICKETS -> TicketsHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_home_tickets, parent, false))
            VIEW_TYPE_SECTION -> SectionHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_home_section, parent, false))
            VIEW_TYPE_MULTIPLE -> MultipleHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_home_multiple, parent, false))
            else -> {
                // Reached when a view type is passed that getCustomItemViewType never returns.
                throw IllegalStateException("View type not implemented")
            }
        }

    /**
     * The when is an expression with no else branch, so adding a TorosHomeItem subtype stops this
     * from compiling until it is mapped to a constant.
     */
    override fun getCustomItemViewType(customItem: TorosHomeItem): Int =
        when (customItem) {
            is TorosHomeItem.Tickets -> VIEW_TYPE_TICKETS
            is TorosHomeItem.Section -> VIEW_TYPE_SECTION
            is TorosHomeItem.MultipleSection -> VIEW_TYPE_MULTIPLE
        }

    /**
     * Each cast depends on the holder having been created for this item's view type; a mismatch
     * throws ClassCastException.
     */
    override fun bindCustomViewHolder(holder: CustomHolder, customItem: TorosHomeItem) {
        when (customItem) {
            is TorosHomeItem.Tickets -> (holder as TicketsHolder).bind(customItem)
            is TorosHomeItem.Section -> (holder as SectionHolder).bind(customItem)
            is TorosHomeItem.MultipleSection -> (holder as MultipleHolder).bind(customItem)
        }
    }

    /*
     * View holder used when the tickets item has to be used.
     */
    inner class TicketsHolder(v: View) : CustomHolder(v) {

        fun bind(
            section: TorosHomeItem.Tickets
        ) = with(itemView) {
            // The background is always the same drawable; the item only supplies the click
            // callback.
            Glide.with(itemView)
                .load(R.drawable.img_home_tickets_2021)
                .into(findViewById<ImageView>(R.id.ivHomeTicketsBackground))
            // The listener is set again on every bind, so a reused row never keeps the callback of
            // the item it showed before.
            setOnClickListener {
                section.onClick()
            }
        }
    }

    /*
     * View holder used when the section has to be used.
     */
    inner class SectionHolder(v: View) : CustomHolder(v) {

        fun bind(
            section: TorosHomeItem.Section
        ) = with(itemView) {
            Glide.with(itemView)
                .load(section.item.imageResource)
                .into(findViewById<ImageView>(R.id.ivSection))
            val tvSection = findViewById<TextView>(R.id.tvSection)
            tvSection.text = section.item.text
            setOnClickListener {
                // onClick may be null; the row still gets a listener, but tapping it then does
                // nothing.
                section.item.onClick?.invoke()
            }
        }
    }

    /*
     * View holder used when the MultiSection has to be used.
     */
    inner class MultipleHolder(v: View) : CustomHolder(v) {
        fun bind(
            item: TorosHomeItem.MultipleSection
        ): Unit = with(itemView) {
            // Unlike the second and third cards, the first card has no visibility toggle; it is
            // filled only when the list has at least one section.
            item.sections.getOrNull(0)?.let { sectionItem ->
                Glide.with(itemView)
                    .load(sectionItem.imageResource)
                    .apply(RequestOptions.centerCropTransform())
                    .into(findViewById<ImageView>(R.id.ivSection1))
                val tvSection = findViewById<TextView>(R.id.tvSection1)
                tvSection.text = sectionItem.text
                val sectionCard = findViewById<MaterialCardView>(R.id.section1Card)
                sectionCard.setOnClickListener {
                    sectionItem.onClick?.invoke()
                }
            }
            val secondSection = item.sections.getOrNull(1)
            val section2Card = findViewById<MaterialCardView>(R.id.section2Card)
            // Example: two sections show card 2 and hide card 3; one section hides both.
            section2Card.visibility = if (secondSection != null) View.VISIBLE else View.GONE
            item.sections.getOrNull(1)?.let { sectionItem ->
                Glide.with(itemView)
                    .load(sectionItem.imageResource)
                    .apply(RequestOptions.centerCropTransform())
                    .into(findViewById<ImageView>(R.id.ivSection2))
                val tvSection = findViewById<TextView>(R.id.tvSection2)
                tvSection.text = sectionItem.text
                val sectionCard = findViewById<MaterialCardView>(R.id.section2Card)
                sectionCard.setOnClickListener {
                    sectionItem.onClick?.invoke()
                }
            }
            val thirdSection = item.sections.getOrNull(2)
            val section3Card = findViewById<MaterialCardView>(R.id.section3Card)
            section3Card.visibility = if (thirdSection == null) View.GONE else View.VISIBLE
            item.sections.getOrNull(2)?.let { sectionItem ->
                Glide.with(itemView)
                    .load(sectionItem.imageResource)
                    .apply(RequestOptions.centerCropTransform())
                    .into(findViewById<ImageView>(R.id.ivSection3))
                val tvSection = findViewById<TextView>(R.id.tvSection3)
                tvSection.text = sectionItem.text
                val sectionCard = findViewById<MaterialCardView>(R.id.section3Card)
                sectionCard.setOnClickListener {
                    sectionItem.onClick?.invoke()
                }
            }
        }
    }
    /**
     * These values are what getCustomItemViewType returns and what getCustomViewHolder switches
     * on, so both must change together.
     */
    companion object {
        const val VIEW_TYPE_TICKETS = 10
        const val VIEW_TYPE_SECTION = 11
        const val VIEW_TYPE_MULTIPLE = 12
    }
}
