/*
 * Holds the phone-login input and publishes the current step through LiveData, which starts at the
 * form step. Each method only sets the next step, so observers do the verification work.
 */
package com.sollezo.core.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.sollezo.core.models.Country
import com.google.firebase.auth.PhoneAuthProvider

class PhoneLoginViewModel : ViewModel() {

    lateinit var phoneNumber: String
    var country: Country? = null
    val state = MutableLiveData<PhoneLoginState>(PhoneLoginState.Form)
    lateinit var resendToken: PhoneAuthProvider.ForceResendingToken
    var storedVerificationId: String? = ""

    fun startPhoneNumberVerification(phoneNumber: String) {
        // Joins "+", the country's phone code and the number; for example, code 34 and number
        // 600111222 give +34600111222.
        this.phoneNumber = String.format("+%s%s", country?.phone, phoneNumber)
        // Assigning value uses setValue, so every method here must be called on the main thread.
        state.value = PhoneLoginState.StartVerification(this.phoneNumber)
    }

    fun verifyPhone(code: String) {
        state.value = PhoneLoginState.VerifyPhone(code)
    }

    fun resendPhone() {
        state.value = PhoneLoginState.ResendCode
    }

    fun goToForm() {
        state.value = PhoneLoginState.Form
    }

}
