/*
 * Runs a phone-number sign-in in which the view model's state stream picks each step and this
 * activity turns it into a verification call or a fragment swap. Form shows the entry fragment.
 * StartVerification and ResendCode ask the phone auth provider to send a code, and the results
 * come back through the shared callbacks object. VerifyPhone builds a credential from the stored
 * verification id and the typed code, so onCodeSent must have stored that id first. A successful
 * credential sign-in then hands the Firebase user's uid to the account view model to open the app
 * session.
 */
package com.sollezo.core.ui.auth.phone

import android.os.Bundle
import android.util.Log
import com.sollezo.core.R
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.PhoneLoginState
import com.sollezo.core.viewmodels.PhoneLoginViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class BMPhoneLoginActivity : SollezoActivity() {
    private val phoneLoginViewModel : PhoneLoginViewModel by viewModel()
    private val accountViewModel : AccountViewModel by viewModel()
    private val auth = FirebaseAuth.getInstance()

    /**
     * Set true when a code request is issued and false when verification completes or fails; kept
     * across recreation through the saved instance state.
     */
    private var mVerificationInProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_firebase_phone_login)

        // Every emitted state triggers its action once per emission, so receiving
        // StartVerification twice sends two code requests.
        phoneLoginViewModel.state.nonNullObserve(this) {
            when(it){
                PhoneLoginState.Form -> {
                    val transaction =
                        supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.container, BMPhoneLoginFragment())
                    transaction.commit()
                }
                is PhoneLoginState.StartVerification ->{
                    startPhoneNumberVerification(it.phoneNumber)
                }
                is PhoneLoginState.VerifyPhone -> {
                    verifyPhoneNumberWithCode(it.code)
                }
                PhoneLoginState.ResendCode -> {
                    resendVerificationCode()
                }
            }
        }
    }

    /**
     * Uses the Firebase uid as the token with provider "FIREBASE"; if the app sign-in fails, the
     * Firebase session is signed out before the error is shown.
     */
    private fun login(token:String){
        bmDialogViewModel.show("Signing in...",false,true)
        val provider = "FIREBASE"
        accountViewModel.signIn(token,provider,{
            bmDialogViewModel.onSuccess()
            finish()
        },{
            auth.signOut()
            bmDialogViewModel.onError(it)
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, mVerificationInProgress)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mVerificationInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS)
    }

    private fun startPhoneNumberVerification(phoneNumber: String) {
        bmDialogViewModel.show("Enviando código de validación...",true,true)

        // The code stays valid for 120 seconds; the outcome arrives later through onCodeSent,
        // onVerificationCompleted or onVerificationFailed, not as a return value.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phoneNumber,
            120L,
            TimeUnit.SECONDS,
            this,
            callbacks)

        mVerificationInProgress = true
    }

    private fun verifyPhoneNumberWithCode(code: String) {
        // storedVerificationId is only assigned in onCodeSent, so a VerifyPhone state that arrives
        // before any code was sent throws here.
        val credential = PhoneAuthProvider.getCredential(phoneLoginViewModel.storedVerificationId!!, code)
        signInWithPhoneAuthCredential(credential)
    }

    private fun resendVerificationCode() {
        // Passing the resend token saved by onCodeSent asks for a new code for the number stored
        // in the view model.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phoneLoginViewModel.phoneNumber,
            120L,
            TimeUnit.SECONDS,
            this,
            callbacks,
            phoneLoginViewModel.resendToken)
    }

    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        bmDialogViewModel.show("Validando código...",true,true)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this, object : OnCompleteListener<AuthResult?> {
                override fun onComplete(task: Task<AuthResult?>) {
                    if (task.isSuccessful) {
                        bmDialogViewModel.onSuccess()
                        Log.d(TAG, "signInWithCredential:success")
                        // If the result carries no user, the dialog still reports success but no
                        // app sign-in starts.
                        val user = task.result?.user
                        user?.let {
                            login(user.uid)
                        }
                    } else {
                        Log.w(TAG, "signInWithCredential:failure", task.exception)
                        bmDialogViewModel.onError(task.exception?.localizedMessage ?: "")
                    }
                }
            })
    }

    private val callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        // Runs when the provider confirms the number without the typed code, so sign-in proceeds
        // without showing the validation fragment.
        override fun onVerificationCompleted(credential: PhoneAuthCredential) {
            mVerificationInProgress = false
            Log.d(TAG, "onVerificationCompleted:$credential")
            signInWithPhoneAuthCredential(credential)
        }

        override fun onVerificationFailed(e: FirebaseException) {
            // Closes the progress dialog; only invalid-credential and too-many-requests failures
            // show a message, and any other failure is only logged.
            bmDialogViewModel.onSuccess()
            Log.w(TAG, "onVerificationFailed", e)
            mVerificationInProgress = false
            if (e is FirebaseAuthInvalidCredentialsException) {
                Snackbar.make(findViewById(android.R.id.content), "Invalid credentials.", Snackbar.LENGTH_SHORT).show()
            } else if (e is FirebaseTooManyRequestsException) {
                Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.", Snackbar.LENGTH_SHORT).show()
            }
        }

        override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
            Log.d(TAG, "onCodeSent:$verificationId")
            // These two values feed the later verifyPhoneNumberWithCode and resendVerificationCode
            // calls; they live in the view model rather than in this activity.
            phoneLoginViewModel.storedVerificationId = verificationId
            phoneLoginViewModel.resendToken = token
            val transaction =
                supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, BMPhoneValidationFragment())
            transaction.commit()
            bmDialogViewModel.onSuccess()
        }
    }

    companion object {
        private const val TAG = "PhoneAuthActivity"
        private const val KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress"
    }
}
