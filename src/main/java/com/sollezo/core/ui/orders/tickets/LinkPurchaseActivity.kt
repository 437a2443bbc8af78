/*
 * Lets the user link a purchase by entering a purchase code and a barcode. Pressing submit checks
 * both fields and marks each empty one with an error. When both are filled, it shows a progress
 * dialog and asks the account view model to link them. A successful reply becomes an alert whose
 * button closes this screen, and an error is passed on to the dialog view model.
 */
package com.sollezo.core.ui.orders.tickets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import com.sollezo.core.R
import com.sollezo.core.ui.base.SollezoActivity
import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.viewmodels.AccountViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.JvmStatic
import org.koin.androidx.viewmodel.ext.android.viewModel

class LinkPurchaseActivity : SollezoActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) = context.startActivity(Intent(context, LinkPurchaseActivity::class.java))
    }

    private val accountViewModel by viewModel<AccountViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_purchase)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // Pressing done on the barcode keyboard runs the same checks as tapping submit; returning
        // false leaves the normal keyboard handling in place.
        findViewById<TextInputEditText>(R.id.tiBarcode).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE)
                findViewById<MaterialButton>(R.id.btnSubmit).performClick()

            false
        }

        findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
            val purchaseCode = findViewById<TextInputEditText>(R.id.tiPurchaseCode).text.toString()
            val barcode = findViewById<TextInputEditText>(R.id.tiBarcode).text.toString()

            // Each click sets both errors again, so a field that is now filled loses its old
            // error.
            findViewById<TextInputLayout>(R.id.tilPurchaseCode).error =
                    if (purchaseCode.isEmpty()) {
                        findViewById<TextInputEditText>(R.id.tiPurchaseCode).requestFocus()
                        getString(R.string.missing_purchase_code)
                    }
                    else null

            // This check runs after the purchase-code check, so when both fields are empty the
            // barcode field ends up with focus.
            findViewById<TextInputLayout>(R.id.tilBarcode).error =
                    if (barcode.isEmpty()) {
                        findViewById<TextInputEditText>(R.id.tiBarcode).requestFocus()
                        getString(R.string.missing_barcode)
                    }
                    else null

            // The request is sent only when neither field is empty; otherwise the field errors
            // above are all the user sees.
            if (purchaseCode.isNotEmpty() && barcode.isNotEmpty()) {
                bmDialogViewModel.show(getString(R.string.linking_purchase), false, true)

                // The reply can carry a response, an error or both, and the two are handled by
                // separate checks.
                accountViewModel.linkPurchase(purchaseCode, barcode) { responseHandler ->
                    responseHandler.response?.let {
                        bmDialogViewModel.onSuccess()
                        // The alert's only button finishes this activity, returning to the
                        // previous screen once the link succeeds.
                        bmDialogViewModel.showAlert(
                                this,
                                DialogSettings(
                                        DialogType.ALERT,
                                        getString(R.string.purchase_link_successful),
                                        getString(R.string.success),
                                        false,
                                        positiveButton = DialogButton { finish() }))
                    }
                    // Runs on its own rather than as an else, so a reply holding both a response
                    // and an error reaches both paths.
                    responseHandler.error?.let { bmDialogViewModel.onError(it) }
                }
            }
        }
    }
}
