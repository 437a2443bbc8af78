/*
 * Shows FAQs as one flat list of category headers that open to show their questions, and each
 * question opens to show its answer. setFaqs must run before any binding or click, because it
 * fills the lateinit grouping map and open-state map and lists only the headers. A header click
 * calls toggleCategory, which inserts or removes that category's FAQ objects right after the
 * header in items. A question click flips that FAQ's showAnswer flag and rebinds it. The class of
 * each entry in items picks its view type.
 */
package com.sollezo.core.ui.document

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.sollezo.core.R
import com.sollezo.core.extensions.dp_i
import com.sollezo.core.extensions.setPaddingStart
import com.sollezo.core.extensions.setPaddingVertical

class FAQAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds a String for each header and an FAQ for each shown question, in display order.
     */
    val items = arrayListOf<Any>()
    private lateinit var faqsByCategory: Map<String, List<FAQ>>
    private lateinit var categoryStateMap: MutableMap<String, Boolean>

    fun setFaqs(faqs: List<FAQ>) {
        items.clear()
        faqsByCategory = faqs.groupBy { it.category }
        // All categories start closed, and groupBy keeps each category in the order it first
        // appears.
        categoryStateMap = faqsByCategory.keys.associate { it to false }.toMutableMap()

        for (category in faqsByCategory.keys) {
            items.add(category)
        }
        notifyDataSetChanged()
    }

    // Expands or collapses the FAQs listed right below the category header
    internal fun toggleCategory(position: Int) {
        val category = items[position] as String
        // A missing or false state gives true, so the first click on a header opens it.
        val newState = categoryStateMap[category] != true
        categoryStateMap[category] = newState

        faqsByCategory[category]?.let {
            if (newState) {
                // For example, a header at position 2 with 3 FAQs puts them at positions 3 to 5
                // and notifies an insert of 3 items from 3.
                items.addAll(position + 1, it)
                notifyItemRangeInserted(position + 1, it.size)
            } else {
                // An open category's FAQs sit directly after its header, so the removed range
                // starts at position + 1 with the same count.
                items.removeAll(it)
                notifyItemRangeRemoved(position + 1, it.size)
            }
        }
        // Rebinds the header so its colours match the new open state.
        notifyItemChanged(position)
    }

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is String -> VIEW_TYPE_CATEGORY
        is FAQ -> VIEW_TYPE_FAQ
        else -> error("View type not implemented for class")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_CATEGORY -> {
            TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                typeface = ResourcesCompat.getFont(context, R.font.proximanova_semibold)
                setPaddingVertical(dp_i(16f))
                setPaddingStart(dp_i(32f))
            }.let { FAQCategoryHolder(it) }
        }
        VIEW_TYPE_FAQ -> LayoutInflater.from(parent.context).inflate(R.layout.bm_item_faq, parent, false).let(::FAQHolder)
        else -> error("View type not implemented for class")
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is FAQCategoryHolder -> holder.bind(item as String)
            is FAQHolder -> holder.bind(item as FAQ)
        }
    }

    inner class FAQHolder(v: View) : RecyclerView.ViewHolder(v) {

        init {
            itemView.setOnClickListener {
                // An unbound or pending holder has no position, so the click is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val faq = items[adapterPosition] as FAQ
                // The flag lives on the FAQ object, so an answer stays open after its category is
                // closed and reopened.
                faq.showAnswer = !faq.showAnswer
                notifyItemChanged(adapterPosition)
            }
        }

        fun bind(faq: FAQ) {
            itemView.findViewById<TextView>(R.id.tvQuestion).text = faq.q

            val color = if (faq.showAnswer) R.color.bm_colorAccent else R.color.bm_primaryText

            itemView.findViewById<TextView>(R.id.tvQuestion).setTextColor(ContextCompat.getColor(itemView.context, color))
            itemView.findViewById<TextView>(R.id.tvAnswer).text = faq.a
            itemView.findViewById<TextView>(R.id.tvAnswer).visibility = if (faq.showAnswer) View.VISIBLE else View.GONE

            // The item root must be a ConstraintLayout or this cast throws.
            TransitionManager.beginDelayedTransition(itemView as ConstraintLayout)

        }
    }

    inner class FAQCategoryHolder(private val tvSectionHeader: TextView) : RecyclerView.ViewHolder(tvSectionHeader) {

        init {
            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                toggleCategory(adapterPosition)
            }
        }

        fun bind(category: String) {
            tvSectionHeader.text = category
            val isSelected = categoryStateMap[category] ?: false

            tvSectionHeader.setTextColor(ContextCompat.getColor(tvSectionHeader.context, if (!isSelected) android.R.color.black else android.R.color.white))
            // An open header uses the accent colour as its background, and a closed one uses the
            // list header drawable.
            tvSectionHeader.background = ResourcesCompat.getDrawable(tvSectionHeader.context.resources, if (isSelected) R.color.bm_colorAccent else R.drawable.bg_bm_list_header_item, null)
        }
    }

    companion object {
        const val VIEW_TYPE_FAQ = 1
        const val VIEW_TYPE_CATEGORY = 0
    }
}
