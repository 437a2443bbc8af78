/*
 * Shows the loyalty member login screen and routes its buttons according to whether an app user is
 * signed in. The sign-in image comes from an optional theme attribute and is loaded with Glide.
 * The fragment observes the shared account user. With a user, the login button and the keyboard
 * Done action both run login(), and the create-account button switches the loyalty screen. Without
 * a user, both buttons open the app login activity. login() reads the email and member id, shows a
 * blocking dialog and asks the loyalty view model for the member, alerting on any error.
 */
package com.sollezo.loyalty.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.core.ui.auth.SollezoLoginActivity
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.loyalty.R
import com.sollezo.loyalty.models.LoyaltyScreenManager
import com.sollezo.loyalty.viewmodels.LoyaltyViewModel
import com.bumptech.glide.Glide
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class LoyaltyMemberLoginFragment : Fragment() {
    /**
     * All three view models come from Koin's shared scope, so they are the activity's instances
     * and are created on first access from the main thread.
     */
    private val loyaltyViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<LoyaltyViewModel>() }
    private val accountViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<AccountViewModel>() }
    private val dialogViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<SollezoDialogViewModel>() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_loyalty_member_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A failed or missing attribute read gives null, which skips the Glide load. The typed
        // array is recycled before the value is returned.
        requireContext().theme.obtainStyledAttributes(R.styleable.SollezoLoyaltyTheme)
            .let {
                val signInImage = try {
                    it.getString(R.styleable.SollezoLoyaltyTheme_bm_loyalty_sign_in_image)
                } catch (ignored: Exception) {
                    null
                }
                it.recycle()
                signInImage
            }
            ?.let { signInImage ->
                Glide.with(this)
                    .load(signInImage)
                    .into(view.findViewById<ImageView>(R.id.ivTop))
            }

        // This runs on every user emission and replaces the listeners each time, so the latest
        // signed-in state decides what the buttons do.
        accountViewModel.user.observe(viewLifecycleOwner, Observer { user ->
            user?.let {
                view.findViewById<EditText>(R.id.etMember).setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) login()
                    // Returning false leaves the default editor action handling in place, even
                    // after login() has run.
                    false
                }

                view.findViewById<Button>(R.id.btnLogin)
                    .setOnClickListener { login() }

                view.findViewById<Button>(R.id.btnCreateAccount)
                    .setOnClickListener { loyaltyViewModel.setLoyaltyScreen(LoyaltyScreenManager.CreateAccount) }
            } ?: run {
                val startLogin = View.OnClickListener { SollezoLoginActivity.start(requireActivity()) }
                view.findViewById<Button>(R.id.btnLogin).setOnClickListener(startLogin)
                view.findViewById<Button>(R.id.btnCreateAccount).setOnClickListener(startLogin)
            }
        })
    }

    private fun login() {
        val email = view!!.findViewById<EditText>(R.id.etEmail).text.toString()
        val memberId = view!!.findViewById<EditText>(R.id.etMember).text.toString()

        // Login goes ahead when either field has text, and either may be empty. With both empty it
        // returns before any dialog is shown.
        if (email.isEmpty() && memberId.isEmpty()) return

        dialogViewModel.show("Iniciando sesi\u00f3n", false, true)

        // onSuccess is called for every response, error or not, before the error is checked.
        loyaltyViewModel.getLoyaltyMember(memberId, email) { response ->
            dialogViewModel.onSuccess()

            response.error?.let { errorMessage ->
                dialogViewModel.showAlert(requireActivity(), DialogSettings(type = DialogType.ALERT, message = errorMessage))
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = LoyaltyMemberLoginFragment()
    }
}
