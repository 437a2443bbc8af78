/*
 * Hosts the trivia screen and picks which fragment fills triviaContainer. Each loyaltyMember
 * emission requests the current trivia question. With both a member and a question, it then loads
 * that member's answer and shows TriviaFragment; otherwise it shows EmptyTriviaFragment flagged
 * with whether a question exists. A non-null trivia error then replaces the container with the
 * empty state.
 */
package com.sollezo.loyalty.ui.trivia

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.sollezo.loyalty.R
import com.sollezo.loyalty.viewmodels.LoyaltyViewModel
import kotlinx.android.synthetic.main.activity_trivia.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class TriviaActivity : AppCompatActivity() {

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TriviaActivity::class.java))
        }
    }

    /**
     * Activity-scoped, so EmptyTriviaFragment's sharedViewModel receives this same instance.
     */
    private val loyaltyViewModel by viewModel<LoyaltyViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trivia)

        // Toolbar
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Runs again on every member change, such as a login, and refetches the question each
        // time.
        loyaltyViewModel.loyaltyMember.observe(this, Observer { member ->
            loyaltyViewModel.getTriviaQuestion { trivia ->
                val response = trivia.response

                // With no member but a question, this gives EmptyTriviaFragment(true). With a
                // member but no question, it gives EmptyTriviaFragment(false).
                if (member != null && response != null) {
                    loyaltyViewModel.getTriviaMemberAnswer(member.id, response.id) {
                        setFragment(TriviaFragment.newInstance(response, it.response))
                    }
                } else {
                    supportFragmentManager.beginTransaction().apply {
                        setFragment(EmptyTriviaFragment.newInstance(response != null))
                        commit()
                    }
                }

                // On error fall back to the empty trivia state
                if (trivia.error != null) {
                    // Checked after the branch above, so this replace is queued later and is the
                    // fragment left in the container.
                    supportFragmentManager.beginTransaction().apply {
                        setFragment(EmptyTriviaFragment.newInstance(false))
                        commit()
                    }
                }
            }
        })
    }

    /**
     * replace drops whatever fragment triviaContainer holds, and commit is scheduled rather than
     * applied immediately.
     */
    private fun setFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.triviaContainer, fragment)
            commit()
        }
    }
}
