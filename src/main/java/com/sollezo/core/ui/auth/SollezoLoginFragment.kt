/*
 * Offers Facebook and phone sign-in, plus a terms link that opens a document screen. The Facebook
 * button starts LoginManager with this fragment. Results come back through onActivityResult, which
 * hands them to callbackManager. That routes them to onSuccess, and login then runs
 * AccountViewModel.signIn behind a blocking progress dialog. The phone button logs an analytics
 * event and starts a separate activity for a result. The callback registration in onViewCreated
 * must happen before any Facebook result arrives.
 */
package com.sollezo.core.ui.auth

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.extensions.withClickableSpan
import com.sollezo.core.repositories.MixpanelRepository
import com.sollezo.core.ui.auth.phone.BMPhoneLoginActivity
import com.sollezo.core.ui.document.DocumentActivity
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.material.card.MaterialCardView
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SollezoLoginFragment : Fragment(), FacebookCallback<LoginResult> {

    private val mixpanelRepo : MixpanelRepository by inject()

    private val bmDialogViewModel by sharedViewModel<SollezoDialogViewModel>()
    private val viewModel by sharedViewModel<AccountViewModel>()
    /**
     * Created once per fragment instance. It only delivers results to this fragment because of the
     * registerCallback call at the end of onViewCreated.
     */
    private val callbackManager = CallbackManager.Factory.create()

    private val showBack by argument(ARG_SHOW_BACK, false)

    companion object {

        const val ARG_SHOW_BACK = "SHOW_BACK"

        fun newInstance(showBack: Boolean = false) = SollezoLoginFragment().withArguments(
            ARG_SHOW_BACK to showBack
        )

        private val TAG = SollezoLoginFragment::class.java.simpleName
        private const val REQUEST_CODE_PHONE_AUTHENTICATION = 99
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_bm_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts from the resource color. A value set in the theme's SollezoCoreStyleAttributes
        // replaces it; otherwise getColor returns the default it was passed.
        var primaryColor = ContextCompat.getColor(requireContext(), R.color.bm_colorPrimary)

        requireContext().theme.obtainStyledAttributes(
            R.styleable.SollezoCoreStyleAttributes
        ).let {

            try {

                primaryColor = it.getColor(
                    R.styleable.SollezoCoreStyleAttributes_bm_primary_color, primaryColor
                )

            }catch (ex : Exception){
                // keep the default primary color
            } finally {
                // Recycling in finally returns the TypedArray even when reading the color throws.
                it.recycle()
            }
        }

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {

            // Finishes the whole host activity, not just this fragment.
            activity?.finish()
        }

        requireView().findViewById<ImageView>(R.id.ivBack).apply {

            visibility = when(showBack){
                true -> View.VISIBLE
                else -> View.GONE
            }
        }

        // The same string is the value substituted into the agreement text, the part of that text
        // made clickable, and the title sent to DocumentActivity.
        val tag = getString(R.string.bm_terms_and_conditions)
        val spannable = SpannableString(getString(R.string.sollezo_terms_agreement, tag))
        requireView().findViewById<TextView>(R.id.tvTerms).apply {

            text = spannable.withClickableSpan(tag, true, primaryColor, onClickListener = {

                startActivity(Intent(this@SollezoLoginFragment.context, DocumentActivity::class.java)
                    .putExtra("TITLE", tag)
                    .putExtra("DOCUMENT", "https://docs.example/legal/Terminos_y_condiciones.pdf"))
            })

            // Without a LinkMovementMethod, taps on the clickable span would not reach its
            // listener.
            movementMethod = LinkMovementMethod.getInstance()
        }

        requireView().findViewById<MaterialCardView>(R.id.btnFacebookLogin).setOnClickListener {

            mixpanelRepo.sendEvent("Login Intended", JSONObject().apply {

                put("Source", "Facebook")
            })

            // Passing the fragment makes the Facebook result return to this fragment's
            // onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(
                this,
                listOf("public_profile")
            )
        }

        requireView().findViewById<MaterialCardView>(R.id.btnPhoneLogin).setOnClickListener {

            mixpanelRepo.sendEvent("Login Intended", JSONObject().apply {

                put("Source", "Phone")
            })

            phoneLogin()
        }

        // The singleton LoginManager is bound to this instance's callbackManager. This runs again
        // whenever the view is recreated.
        LoginManager.getInstance().registerCallback(callbackManager, this)
    }

    /**
     * The dialog cannot be dismissed by the user, so one of the two signIn callbacks has to end it
     * through onSuccess or onError.
     */
    private fun login(token: String, sessionType: String){

        bmDialogViewModel.show("Signing in...", cancelable = false, showProgress = true)

        viewModel.signIn(token, sessionType, {

            bmDialogViewModel.onSuccess()

        }, {

            bmDialogViewModel.onError(it)
        })
    }

    private fun phoneLogin(){

        // The request code is 99. That lets this request be told apart from Facebook's in
        // onActivityResult.
        startActivityForResult(
            Intent(requireContext(), BMPhoneLoginActivity::class.java),
            REQUEST_CODE_PHONE_AUTHENTICATION
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Every result goes to callbackManager first, whatever its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data)

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * If the result or its token is null, nothing happens and no dialog appears. A present token
     * is signed in with session type "FACEBOOK".
     */
    override fun onSuccess(result: LoginResult?) {

        result?.let {

            it.accessToken?.token?.let { token ->

                login(token, "FACEBOOK")
            }
        }
    }

    /**
     * A cancelled Facebook login leaves the user on this screen with no message.
     */
    override fun onCancel() {}

    /**
     * Errors are only printed to the stack trace; the dialog view model is not told.
     */
    override fun onError(error: FacebookException?) {

        error?.printStackTrace()
    }
}
