/*
 * Lets the user edit their name and email. The two text fields are filled from the account view
 * model's user data. On save, a progress dialog that cannot be cancelled is shown, both fields are
 * checked, and the view model is asked to update the user. The screen closes once the update
 * succeeds.
 */
package com.sollezo.core.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.sollezo.core.R
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.core.viewmodels.AccountViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import kotlin.jvm.JvmStatic
import org.koin.androidx.viewmodel.ext.android.viewModel

class BMEditAccountActivity : SollezoActivity() {
    /**
     * Koin injects this view model, which supplies both the user stream and the update call.
     */
    private val accountViewModel: AccountViewModel by viewModel()

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, BMEditAccountActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bm_edit_account)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Both fields are refilled each time user data arrives, so a later emission overwrites
        // anything typed before it.
        accountViewModel.user.nonNullObserve(this) {
            findViewById<TextInputEditText>(R.id.tiName).setText(it.name)
            findViewById<TextInputEditText>(R.id.tiEmail).setText(it.email)
        }

        findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            val name = findViewById<TextInputEditText>(R.id.tiName).text.toString()
            val email = findViewById<TextInputEditText>(R.id.tiEmail).text.toString()

            // The progress dialog opens before the fields are checked, so each branch below ends
            // in onSuccess or onError to settle it.
            with(bmDialogViewModel) {
                show(
                    message = getString(R.string.updating_profile_changes),
                    cancelable = false,
                    showProgress = true
                )

                // A field that is empty or only whitespace counts as blank, so a name of three
                // spaces takes the error branch. The email format is not checked here.
                if (name.isNotBlank() && email.isNotBlank()) {
                    accountViewModel.updateUser(name, email,
                        onSuccess = {
                            onSuccess()
                            finish()
                        },
                        onError = {
                            onError(it)
                        }
                    )
                } else {
                    onError(getString(R.string.empty_account_field))
                }
            }
        }
    }
}
