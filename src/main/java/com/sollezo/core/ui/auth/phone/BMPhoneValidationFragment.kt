/*
 * Shows the number being verified and routes three buttons to the shared PhoneLoginViewModel: the
 * typed code goes to verifyPhone, resend calls resendPhone, and change number calls goToForm. All
 * state lives in that shared view model, so the number shown is whatever the number form left
 * there.
 */
package com.sollezo.core.ui.auth.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.sollezo.core.R
import com.sollezo.core.viewmodels.PhoneLoginViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The SMS code form: validate the code, send it again, or go back to change the number.
 */
class BMPhoneValidationFragment : Fragment() {

    private val phoneLoginViewModel: PhoneLoginViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bm_phone_validation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once when the view is created. This view is not updated if the view model's number
        // changes later.
        view.findViewById<TextView>(R.id.tvPhoneNumber).text = phoneLoginViewModel.phoneNumber
        view.findViewById<MaterialButton>(R.id.btnValidate).setOnClickListener {
            // The code field is looked up and trimmed at click time, so it holds the latest input.
            phoneLoginViewModel.verifyPhone(view.findViewById<TextInputEditText>(R.id.tiCode).text.toString().trim())
        }
        view.findViewById<MaterialButton>(R.id.btnResend).setOnClickListener { phoneLoginViewModel.resendPhone() }
        view.findViewById<MaterialButton>(R.id.btnChangeNumber).setOnClickListener { phoneLoginViewModel.goToForm() }
    }
}
