/*
 * Bottom sheet that asks for the selected card's security code. It shows the card brand and last
 * four digits, and enables submit only while exactly three characters are entered. On submit it
 * stores the code in the shared PurchaseViewModel, sets purchaseStep to Confirmation, then closes.
 */
package com.sollezo.tickets.ui.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sollezo.core.extensions.addOnTextChanged
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BMCardSecurityCodeFragment : BottomSheetDialogFragment() {

  companion object {

    @JvmStatic
    fun newInstance(): BMCardSecurityCodeFragment = BMCardSecurityCodeFragment()
  }

  /**
   * Activity-scoped, so the selected card and the stored cvv are shared with the other purchase
   * screens.
   */
  private val purchaseViewModel: PurchaseViewModel by sharedViewModel()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_bm_card_security_code, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // With no selected card, both placeholders print "null".
    requireView().findViewById<TextView>(R.id.tvCardNumber).text =
      String.format(
        "%s **** %s",
        purchaseViewModel.selectedCard?.cardBrand?.capitalize(),
        purchaseViewModel.selectedCard?.cardNumber?.takeLast(4)
      )

    requireView().findViewById<TextInputEditText>(R.id.tiCvv).addOnTextChanged {
      // This is re-checked on every edit: "12" disables the button, "123" enables it, and "1234"
      // disables it again.
      requireView().findViewById<MaterialButton>(R.id.btnSubmit).isEnabled = it.length == 3
    }

    requireView().findViewById<TextInputLayout>(R.id.tilCvv).requestFocus()

    requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
      purchaseViewModel.cvv = requireView().findViewById<TextInputEditText>(R.id.tiCvv).text.toString()
      purchaseViewModel.purchaseStep.value = PurchaseStep.Confirmation
      dismiss()
    }
  }
}
