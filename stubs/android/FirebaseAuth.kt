/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served): a sign-in service,
 * not rebuilt. Only the members the app calls. verifyPhoneNumber "sends" the last six digits of the number as
 * the SMS code; a matching code signs in a user whose uid is "firebase-uid-" and the number's digits.
 */
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.concurrent.TimeUnit

class FirebaseUser internal constructor(val uid: String)

interface AuthResult {
    val user: FirebaseUser?
}

class PhoneAuthCredential internal constructor(internal val phoneNumber: String, internal val code: String)

class FirebaseAuthInvalidCredentialsException(code: String, message: String) : FirebaseException(message)

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> {
        if (credential.code != credential.phoneNumber.takeLast(6)) {
            return Tasks.forException(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE", "Invalid code"))
        }
        val user = FirebaseUser("firebase-uid-" + credential.phoneNumber.filter { it.isDigit() })
        currentUser = user
        return Tasks.forResult(object : AuthResult { override val user = user })
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

class PhoneAuthProvider private constructor() {
    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    @JvmOverloads
    fun verifyPhoneNumber(
        phoneNumber: String,
        timeout: Long,
        unit: TimeUnit,
        activity: Activity,
        callbacks: OnVerificationStateChangedCallbacks,
        forceResendingToken: ForceResendingToken? = null
    ) {
        Handler(Looper.getMainLooper()).post {
            if (phoneNumber.count { it.isDigit() } < 10) {
                callbacks.onVerificationFailed(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER", "Invalid phone number"))
            } else {
                callbacks.onCodeSent(phoneNumber, ForceResendingToken())
            }
        }
    }

    companion object {
        private val instance = PhoneAuthProvider()

        @JvmStatic
        fun getInstance() = instance

        // The verification id is the number the code was sent to.
        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String) = PhoneAuthCredential(verificationId, smsCode)
    }
}
