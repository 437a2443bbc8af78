/*
 * Shows the trivia placeholder screen. Its message depends on a hasTrivia argument, and a login
 * group is visible only while the shared loyalty view model holds no member. The login button
 * opens LoyaltyActivity with true.
 */
package com.sollezo.loyalty.ui.trivia

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.loyalty.R
import com.sollezo.loyalty.ui.LoyaltyActivity
import com.sollezo.loyalty.viewmodels.LoyaltyViewModel
import kotlinx.android.synthetic.main.fragment_trivia_empty.view.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EmptyTriviaFragment : Fragment() {

    companion object {
        private const val ARG_HAS_TRIVIA = "HAS_TRIVIA"

        /**
         * Stores hasTrivia under ARG_HAS_TRIVIA so the hasTrivia delegate can read it back.
         */
        @JvmStatic
        fun newInstance(hasTrivia: Boolean) = EmptyTriviaFragment().withArguments(
            ARG_HAS_TRIVIA to hasTrivia
        )
    }

    /**
     * Koin's sharedViewModel returns the host activity's instance, so this sees the same
     * loyaltyMember that TriviaActivity observes.
     */
    private val loyaltyViewModel by sharedViewModel<LoyaltyViewModel>()

    private val hasTrivia by argument<Boolean>(ARG_HAS_TRIVIA)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trivia_empty, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // false selects the empty-trivia text and true the available-trivia text.
        this.view!!.tvTriviaState.text = getString(
            if (!hasTrivia) R.string.charros_trivia_empty else R.string.charros_trivia_available
        )
        this.view!!.btnLoyaltyLogin.setOnClickListener {
            LoyaltyActivity.start(requireActivity(), true)
        }
        // Observed with the fragment as owner. A null member shows unauthGroup, and any member
        // hides it.
        loyaltyViewModel.loyaltyMember.observe(this, Observer {
            this.view!!.unauthGroup.visibility = if (it != null) View.GONE else View.VISIBLE
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
