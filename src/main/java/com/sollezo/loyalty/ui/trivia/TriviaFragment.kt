/*
 * Shows one loyalty trivia question with its options, and either lets the member pick and send an
 * answer or shows the result of an earlier one. The question and an optional earlier answer arrive
 * as fragment arguments set by newInstance. The option adapter's selectedAnswer drives the send
 * button's style and click action. Sending goes through the shared LoyaltyViewModel, and its
 * callback passes the response to the adapter and to setAnswer, which switches the view from the
 * send button to the result group.
 */
package com.sollezo.loyalty.ui.trivia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.formatISODate
import com.sollezo.core.extensions.withArguments
import com.sollezo.loyalty.R
import com.sollezo.loyalty.models.LoyaltyTriviaAnswerResponse
import com.sollezo.loyalty.models.LoyaltyTriviaQuestion
import com.sollezo.loyalty.viewmodels.LoyaltyViewModel
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TriviaFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes this to the host activity, so loyaltyMember is read from the
     * instance other fragments there also use.
     */
    private val loyaltyViewModel by sharedViewModel<LoyaltyViewModel>()

    private val question by argument<LoyaltyTriviaQuestion>(ARG_TRIVIA_QUESTION)

    /**
     * Defaults to null, so a fragment built without an answer opens in the unanswered state.
     */
    private val answer by argument<LoyaltyTriviaAnswerResponse?>(ARG_TRIVIA_ANSWER, null)

    /**
     * Built lazily, so the arguments are read only once the view needs the adapter. The click
     * callback is empty because the selection reaches the fragment through selectedAnswer instead.
     */
    private val optionAdapter by lazy {
        TriviaOptionAdapter(question.answers, answer) {

        }
    }

    companion object {

        private const val ARG_TRIVIA_QUESTION = "TRIVIA_QUESTION"

        private const val ARG_TRIVIA_ANSWER = "ARG_TRIVIA_ANSWER"

        @JvmStatic
        fun newInstance(
                question: LoyaltyTriviaQuestion,
                answer: LoyaltyTriviaAnswerResponse? = null
        ) = TriviaFragment().withArguments(
                ARG_TRIVIA_QUESTION to question,
                ARG_TRIVIA_ANSWER to answer
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trivia, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView()
            .findViewById<TextView>(R.id.tvTriviaDate)
            .text = question.startDate?.formatISODate("'Pregunta' d 'de' MMMM") ?: ""

        requireView().
                findViewById<TextView>(R.id.tvQuestion).text = question.value

        // Without an item animator, the full notifyDataSetChanged after sending redraws the rows
        // without change animations.
        requireView().findViewById<RecyclerView>(R.id.rvTriviaOptions).itemAnimator = null
        requireView()
                .findViewById<RecyclerView>(R.id.rvTriviaOptions).adapter = optionAdapter

        val styleAttrs = requireContext().theme
                .obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes)

        val accentColor = ContextCompat.getColorStateList(requireContext(), R.color.bm_colorAccent)
        // Falls back to the bm_colorAccent resource if reading the theme attribute throws.
        val accentColorStateList = try {
            styleAttrs.getColorStateList(R.styleable.SollezoCoreStyleAttributes_bm_accent_color)
        } catch (ex: Exception) {
            accentColor
        }

        // isAnswered is nullable, so null counts as not answered, the same as false.
        val alreadyAnswered = answer?.isAnswered == true

        if (alreadyAnswered) {
            setAnswer(answer)
        } else {
            // Each change in the selection restyles the send button. A non-null selection gives an
            // accent background with white text, and null gives a white background with secondary
            // text.
            optionAdapter.selectedAnswer.observe(this, Observer { answer ->
                requireView()
                        .findViewById<MaterialButton>(R.id.btnSend).backgroundTintList =
                        if (answer != null) accentColorStateList
                        else ContextCompat.getColorStateList(requireContext(), android.R.color.white)

                requireView()
                        .findViewById<MaterialButton>(R.id.btnSend)
                        .setTextColor(ContextCompat
                                .getColorStateList(requireContext(),
                                        if (answer == null) R.color.bm_secondaryText
                                        else android.R.color.white))

                // The listener is set again on every non-null selection and replaces the earlier
                // one, so a tap sends the latest selected option's id.
                if (answer != null) {
                    requireView()
                            .findViewById<MaterialButton>(R.id.btnSend).setOnClickListener {
                        // Requires loyaltyMember to hold a value when the button is tapped,
                        // because the !! throws otherwise.
                        loyaltyViewModel.setTriviaMemberAnswer(
                                loyaltyViewModel.loyaltyMember.value!!.id,
                                question.id,
                                answer.id) {
                            // Gives the rows the response before setAnswer updates the result
                            // views.
                            optionAdapter.answer = it.response
                            optionAdapter.notifyDataSetChanged()
                            setAnswer(it.response)
                        }
                    }
                }
            })
        }
        // Sets the starting state: the send button is shown only when unanswered, and the answer
        // group only when answered.
        requireView().findViewById<MaterialButton>(R.id.btnSend).visibility =
                if (alreadyAnswered) View.GONE else View.VISIBLE

        requireView().findViewById<Group>(R.id.answerGroup).visibility =
                if (!alreadyAnswered) View.GONE else View.VISIBLE
    }

    /**
     * Does nothing for null. Visibility is recomputed from the response's own isAnswered, so a
     * response not marked answered leaves the send button showing. Where isCorrect is null, the
     * result is shown as incorrect.
     */
    fun setAnswer(answer: LoyaltyTriviaAnswerResponse?) {
        answer?.let {
            val alreadyAnswered = it.isAnswered == true
            requireView().findViewById<MaterialButton>(R.id.btnSend).visibility =
                    if (alreadyAnswered) View.GONE else View.VISIBLE
            requireView().findViewById<Group>(R.id.answerGroup).visibility =
                    if (alreadyAnswered) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tvAnswerState).setTextColor(ContextCompat.getColor(
                    requireContext(), if (it.isCorrect == true) R.color.trivia_correct
            else R.color.trivia_incorrect))
            requireView().findViewById<TextView>(R.id.tvAnswerState).text = getString(
                    if (it.isCorrect == true) R.string.charros_trivia_answer_correct
                    else R.string.charros_trivia_answer_incorrect)
            requireView().findViewById<TextView>(R.id.tvAnswerMessage).text =
                    if (it.isCorrect == true)
                        // The rank is put in as a whole number, so rank 3 reads "Has sido el
                        // número 3 en contestar de forma acertada".
                        String.format("Has sido el número %d en contestar de forma acertada", it.rank)
                    else "Juega de nuevo en la trivia del siguiente miércoles"
        }
    }
}
