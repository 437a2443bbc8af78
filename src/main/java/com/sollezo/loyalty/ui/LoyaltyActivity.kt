/*
 * Hosts the loyalty flow in one container, swapping the login, create-account and content
 * fragments to match the screen state the view model publishes. The member LiveData drives that
 * state: a member leads to content, or to closing with RESULT_OK when launched for sign-in, while
 * null leads back to login. After a successful login activity result, it shows a dialog and
 * fetches the member. If that fetch errors while no member is known, the create-account screen is
 * shown. onResume re-fetches a known member, and back from create-account returns to login.
 */
package com.sollezo.loyalty.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.auth.SollezoLoginActivity
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.loyalty.R
import com.sollezo.loyalty.models.LoyaltyScreenManager
import com.sollezo.loyalty.viewmodels.LoyaltyViewModel
import kotlinx.android.synthetic.main.activity_loyalty.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoyaltyActivity : SollezoActivity() {
    private val loyaltyViewModel: LoyaltyViewModel by viewModel()
    /**
     * Read from the ARG_CLOSES_AT_SIGN_IN extra that start puts in the intent; when true, having a
     * member finishes the activity instead of showing content.
     */
    private val closesAtSignIn: Boolean by argument(ARG_CLOSES_AT_SIGN_IN)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_loyalty)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        toolbar.setNavigationOnClickListener {
            this.onBackPressed()
        }

        // Every emitted screen builds a new fragment instance, so setting the same screen twice
        // rebuilds it.
        loyaltyViewModel.loyaltyScreenManager.nonNullObserve(this@LoyaltyActivity) {
            when (it) {
                is LoyaltyScreenManager.Login -> {
                    setFragment(LoyaltyMemberLoginFragment.newInstance())
                }

                is LoyaltyScreenManager.CreateAccount -> {
                    setFragment(LoyaltyCreateMemberFragment.newInstance())
                }

                is LoyaltyScreenManager.Content -> {
                    setFragment(LoyaltyContentFragment.newInstance())
                }
            }
        }

        // A null member routes to login, so a sign-out seen through this LiveData also sends the
        // user back to the login screen.
        loyaltyViewModel.loyaltyMember.observe(this@LoyaltyActivity) {
            if (it != null) {
                showContentOrClose()
            } else {
                loyaltyViewModel.setLoyaltyScreen(
                    LoyaltyScreenManager.Login
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (loyaltyViewModel.loyaltyMember.value != null) {
            // Re-fetches the member by its stored id; the id is converted with toInt before the
            // call.
            loyaltyViewModel.getLoyaltyMember(id = loyaltyViewModel.loyaltyMember.value!!.id.toInt())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                SollezoLoginActivity.REQUEST_SOLLEZO_LOGIN -> {
                    //User signed in
                    bmDialogViewModel.show(
                        "Iniciando sesión", false, true
                    )

                    // The callback decides the screen: an error with no member yet means the
                    // signed-in user has no loyalty account, so create-account is shown; otherwise
                    // content is shown or the activity closes.
                    loyaltyViewModel.getLoyaltyMember { response ->
                        bmDialogViewModel.onSuccess()
                        // the session listener fetches the user's member meanwhile
                        if (response.error != null && loyaltyViewModel.loyaltyMember.value == null) {
                            loyaltyViewModel.setLoyaltyScreen(
                                LoyaltyScreenManager.CreateAccount
                            )
                        } else {
                            showContentOrClose()
                        }
                    }
                }
            }
        }
    }

    private fun showContentOrClose() {
        if (closesAtSignIn) {
            setResult(RESULT_OK)
            finish()
        } else {
            loyaltyViewModel.setLoyaltyScreen(
                LoyaltyScreenManager.Content
            )
        }
    }

    private fun setFragment(fragment: Fragment) {
        // No back stack is added, so system back never pops fragments; onBackPressed handles the
        // only in-activity return path.
        supportFragmentManager.beginTransaction().replace(R.id.loyaltyContainer, fragment).commit()
    }

    override fun onBackPressed() {
        // Only create-account goes back to login; from login or content, back leaves the activity.
        if (loyaltyViewModel.loyaltyScreenManager.value is LoyaltyScreenManager.CreateAccount) {
            loyaltyViewModel.setLoyaltyScreen(LoyaltyScreenManager.Login)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val ARG_CLOSES_AT_SIGN_IN = "CLOSES_AT_SIGN_IN"
        const val REQUEST_CODE_LOYALTY_SIGN_IN = 3005

        @JvmStatic
        fun start(context: FragmentActivity, closesAtSignIn: Boolean = false) {
            val intent =
                Intent(context, LoyaltyActivity::class.java).putExtra(ARG_CLOSES_AT_SIGN_IN, closesAtSignIn)
            if (closesAtSignIn) {
                context.startActivityForResult(intent, REQUEST_CODE_LOYALTY_SIGN_IN)
            } else {
                context.startActivity(intent)
            }
        }
    }
}
