/*
 * Collects a country code and a phone number and hands them to the PhoneLoginViewModel shared with
 * the host activity, which starts the verification. The fragment keeps no state of its own. The
 * country code field starts from the view model's country if one is set, otherwise from the Koin
 * property, and "52" when that property is missing.
 */
package com.sollezo.core.ui.auth.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.sollezo.core.R
import com.sollezo.core.models.Country
import com.sollezo.core.viewmodels.PhoneLoginViewModel
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The phone number form: country code (the app's default to start with) and number.
 */
class BMPhoneLoginFragment : Fragment() {

    private val phoneLoginViewModel: PhoneLoginViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bm_phone_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val countryCode = view.findViewById<TextInputEditText>(R.id.tiCountryCode)
        val phoneNumber = view.findViewById<TextInputEditText>(R.id.tiPhoneNumber)
        countryCode.setText(phoneLoginViewModel.country?.phone ?: getKoin().getProperty("DEFUALT_PHONE_COUNTRY_CODE", "52"))
        view.findViewById<MaterialButton>(R.id.btnSendCode).setOnClickListener {
            // Trims spaces and drops one leading +, so " +52" becomes "52". The new Country keeps
            // only this code and leaves its other fields empty.
            val code = countryCode.text.toString().trim().removePrefix("+")
            phoneLoginViewModel.country = Country("", code, "", "")
            // The number is read and trimmed at click time, after the country has been replaced.
            phoneLoginViewModel.startPhoneNumberVerification(phoneNumber.text.toString().trim())
        }
    }
}
