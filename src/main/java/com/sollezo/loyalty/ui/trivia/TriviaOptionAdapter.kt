/*
 * Shows a trivia question's options as cards and lets the user pick one. Before the trivia is
 * answered, tapping a card runs select(). select() stores the row in selectedPosition, redraws the
 * old and new rows, and reports the option through selectedAnswer and onOptionClick. bind then
 * paints the picked row in the accent color. When answer says the trivia is answered, bind instead
 * colors each card by whether it holds the correct or the chosen option.
 */
package com.sollezo.loyalty.ui.trivia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.loyalty.R
import com.sollezo.loyalty.models.LoyaltyTriviaAnswer
import com.sollezo.loyalty.models.LoyaltyTriviaAnswerResponse
import com.google.android.material.card.MaterialCardView

class TriviaOptionAdapter(
    private val options: List<LoyaltyTriviaAnswer>,
    var answer: LoyaltyTriviaAnswerResponse? = null,
    private val onOptionClick: (LoyaltyTriviaAnswer) -> Unit
) : RecyclerView.Adapter<TriviaOptionAdapter.OptionHolder>() {

    /**
     * Row index of the option picked in this adapter, null until the first tap. bind reads it to
     * highlight that row, and select reads it to redraw the previously picked row.
     */
    private var selectedPosition: Int? = null
    /**
     * Starts empty and is set only by select. selectedAnswer exposes it read-only, so observers
     * can watch it but cannot write to it.
     */
    private val _answer = MutableLiveData<LoyaltyTriviaAnswer>(null)

    val selectedAnswer: LiveData<LoyaltyTriviaAnswer>
        get() = _answer

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(
            R.layout.item_trivia_option, parent, false
        )
        return OptionHolder(view)
    }

    override fun getItemCount(): Int {
        return options.size
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        holder.bind(options[position])
    }

    inner class OptionHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val colorAccent: Int

        init {
            val theme = itemView.context.theme
            val ta = theme.obtainStyledAttributes(com.sollezo.core.R.styleable.SollezoCoreStyleAttributes)
            // The core color resource is the fallback. The theme's bm_accent_color replaces it
            // when present, and any exception while reading the attribute leaves the fallback in
            // place.
            var customAccentColor = ContextCompat.getColor(itemView.context, com.sollezo.core.R.color.bm_colorAccent)
            try {
                customAccentColor =
                    ta.getColor(com.sollezo.core.R.styleable.SollezoCoreStyleAttributes_bm_accent_color, customAccentColor)
            } catch (_: Exception) {
            }

            colorAccent = customAccentColor

            // Options can only be picked while the trivia is still unanswered
            if (answer?.isAnswered != true) {
                // The answered check runs once per holder, when it is created, so it uses answer's
                // value at that moment.
                itemView.setOnClickListener {
                    select()
                }
            }
        }

        fun bind(option: LoyaltyTriviaAnswer) {
            val tvOption: TextView = itemView.findViewById(R.id.tvAnswerOption)
            tvOption.text = option.value

            if (answer?.isAnswered == true) {
                val answer = this@TriviaOptionAdapter.answer
                // When correctAnswer is null, the chosen answer's id takes its place. Example:
                // correct id 3, chosen id 5, isCorrect false. Card 3 gets trivia_correct, card 5
                // reaches the third branch and gets trivia_incorrect, and every other card stays
                // white. Cards 3 and 5 get white text, the rest black.
                val isCorrectAnswer =
                    option.id == (this@TriviaOptionAdapter.answer?.correctAnswer?.id
                        ?: this@TriviaOptionAdapter.answer?.choseAnswer?.id)
                val isSelected = option.id == answer?.choseAnswer?.id
                val isCorrect = answer?.isCorrect == true

                // bg color
                val bgColor: Int =
                    if (isCorrectAnswer) {
                        R.color.trivia_correct
                    } else if (!isCorrect && isCorrectAnswer) {
                        R.color.trivia_incorrect
                    } else if (!isCorrect && isSelected) {
                        R.color.trivia_incorrect
                    } else {
                        android.R.color.white
                    }

                // The stroke is set to transparent so that answered cards show only their fill
                // color.
                itemView.findViewById<MaterialCardView>(R.id.cardContainer)
                    .setStrokeColor(
                        ContextCompat.getColor(
                            itemView.context,
                            android.R.color.transparent
                        )
                    )

                itemView.findViewById<MaterialCardView>(R.id.cardContainer)
                    .setCardBackgroundColor(
                        ContextCompat.getColorStateList(
                            itemView.context, bgColor
                        )
                    )

                // text color
                tvOption.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        if (isSelected || isCorrectAnswer) android.R.color.white else android.R.color.black
                    )
                )

            } else {
                // A row counts as picked only when it matches the stored selectedPosition, so
                // every row draws as unselected before any tap.
                val selected: Boolean = selectedPosition != null && selectedPosition == adapterPosition
                val selectedTextColor: Int
                val selectedBgColor: Int

                selectedTextColor =
                    if (selected) {
                        android.R.color.white
                    } else {
                        android.R.color.black
                    }

                // colorAccent is already a resolved color, while white still has to be looked up,
                // so both branches give a color value rather than a resource id.
                selectedBgColor =
                    if (selected) {
                        colorAccent
                    } else {
                        ContextCompat.getColor(itemView.context, android.R.color.white)
                    }

                tvOption.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        selectedTextColor
                    )
                )
                itemView.findViewById<MaterialCardView>(R.id.cardContainer)
                    .setCardBackgroundColor(selectedBgColor)
            }
        }

        fun select() {
            // The old index is saved before it is overwritten, so that row can be redrawn without
            // the highlight. Example: with row 1 picked, tapping row 3 redraws rows 1 and 3, then
            // sends option 3 to selectedAnswer and to onOptionClick.
            val previousSelection = selectedPosition
            selectedPosition = adapterPosition

            if (previousSelection != null) {
                notifyItemChanged(previousSelection)
            }
            notifyItemChanged(adapterPosition)
            _answer.value = options[adapterPosition]
            onOptionClick(options[adapterPosition])
        }
    }
}
