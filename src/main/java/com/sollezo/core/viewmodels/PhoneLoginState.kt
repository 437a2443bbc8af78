/*
 * Steps of the phone-login flow; the verification step carries the full number and the verify step
 * carries the entered code.
 */
package com.sollezo.core.viewmodels

sealed class PhoneLoginState {
    object Form : PhoneLoginState()

    class StartVerification(val phoneNumber: String) : PhoneLoginState()
    class VerifyPhone(val code: String) : PhoneLoginState()
    object ResendCode : PhoneLoginState()
}
