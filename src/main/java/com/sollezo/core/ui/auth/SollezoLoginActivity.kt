/*
 * Hosts the login fragment and reports the outcome to whoever opened it. Either start helper
 * launches this screen for a result under request code 1001. The fragment is added with a
 * back-button argument. The activity closes with RESULT_OK once the account view model exposes a
 * user.
 */
package com.sollezo.core.ui.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.sollezo.core.R
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.core.viewmodels.AccountViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Actividad no trivial que envuelve al SollezoLoginFragment que contiene el flujo de inicio de sesión
 */
class SollezoLoginActivity
    : SollezoActivity() {

    private val accountViewModel: AccountViewModel by viewModel()

    companion object {
        // Callers compare this code in onActivityResult to recognise the login's reply.
        const val REQUEST_SOLLEZO_LOGIN = 1001

        /**
         * Inicia el inicio de sesión estándar de sollezo de manera no trivial para este API.
         */
        fun start(callingActivity: FragmentActivity) {
            val i = Intent(callingActivity, SollezoLoginActivity::class.java)
            callingActivity.startActivityForResult(i, REQUEST_SOLLEZO_LOGIN)
        }

        fun startFromFragment(callingFragment: Fragment) {
            val i = Intent(callingFragment.context, SollezoLoginActivity::class.java)
            // The result goes to this fragment's own onActivityResult rather than to its host
            // activity's.
            callingFragment.startActivityForResult(i, REQUEST_SOLLEZO_LOGIN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sign_in)

        // This replace runs on every onCreate, so after recreation a fresh fragment replaces the
        // restored one.
        with(supportFragmentManager.beginTransaction()) {
            replace(
                R.id.signInContainer,
                SollezoLoginFragment.newInstance().withArguments("SHOW_BACK" to true)
            )
            commit()
        }

        accountViewModel.user.nonNullObserve(this) {
            // If the screen is left without a user, no result is set and the caller gets
            // RESULT_CANCELED.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
