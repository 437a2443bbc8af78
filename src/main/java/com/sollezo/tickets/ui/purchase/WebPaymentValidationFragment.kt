/*
 * Runs a provider's payment page inside a WebView and turns its outcome into purchase steps.
 * onViewCreated sets up the WebView, attaches a PaymentWebViewClient and shows a connecting
 * dialog. It then loads either the bundled PayPal PLUS page, which reports back through a
 * JavaScript bridge, or the URL passed as an argument. The bridge methods switch to the UI thread
 * and update the activity-shared view models, and the rest of the purchase flow reacts to those
 * changes.
 */
package com.sollezo.tickets.ui.purchase

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.services.SollezoMemoryService
import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Shows the web page used to validate a payment with the selected transaction provider.
 */
class WebPaymentValidationFragment : Fragment() {

    internal val bmMemoryService: SollezoMemoryService by inject()
    /**
     * Activity-scoped through sharedViewModel, so dialog and step changes made here reach the
     * other purchase fragments.
     */
    internal val dialogViewModel: SollezoDialogViewModel by sharedViewModel()
    internal val purchaseViewModel: PurchaseViewModel by sharedViewModel()
    internal val accountViewModel: AccountViewModel by sharedViewModel()

    /**
     * Read from the arguments bundle that newInstance fills, under the matching ARG_ keys.
     */
    internal val url: String by argument(ARG_URL)
    /**
     * Null when newInstance got no payment ID; getPayerID unwraps it with !!, so a PayPal PLUS
     * launch needs one.
     */
    internal val paymentId: String? by argument(ARG_PAYMENT_ID)
    internal val operationId: Int by argument(ARG_OPERATION_ID)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pay_pal, container, false)
    }

    /**
     * Suppresses the lint warning for turning on JavaScript below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView works here because onViewCreated runs only after onCreateView has returned
        // the inflated view.
        requireView().findViewById<WebView>(R.id.wbPayPal).apply {
            settings.apply {
                setSupportZoom(true)
                useWideViewPort = true
                // Needed both by the provider pages and by the PayPal PLUS bridge, whose calls
                // come from page script.
                javaScriptEnabled = true
                domStorageEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
                loadWithOverviewMode = true
            }

            // The client keeps this fragment, so PaymentErrorClickListener can reach the view
            // models through client.fragment.
            this.webViewClient = PaymentWebViewClient(this@WebPaymentValidationFragment)
        }

        val title = getString(R.string.conecting_with_transaction_provider)

        dialogViewModel.show(title, false, true)

        val selectedProvider = purchaseViewModel.selectedProvider.value

        // Only paypal-plus loads the bundled page; every other identifier, and a null provider,
        // loads the url argument.
        if (selectedProvider?.identifier == "paypal-plus") {
            requireView().findViewById<WebView>(R.id.wbPayPal).apply {
                // Registered before loadUrl so the loaded page can call this object under the name
                // Android.
                addJavascriptInterface(PayPalPlusInterface(), "Android")
                loadUrl("file:///android_asset/paypalplus.html")
            }
        } else {
            requireView().findViewById<WebView>(R.id.wbPayPal).apply {
                loadUrl(url)
            }
        }
    }

    /**
     * Interface for PayPal PLUS
     */
    internal inner class PayPalPlusInterface {
        @JavascriptInterface
        fun getPayerID(payerId: String) {
            // WebView calls JavascriptInterface methods on a background thread, so the LiveData
            // writes are posted to the UI thread; if the fragment is detached, activity is null
            // and the call is dropped.
            activity?.runOnUiThread {
                dialogViewModel.show(
                    message = "Finalizando compra",
                    cancelable = true,
                    showProgress = false
                )
                // On success the dialog is finished and the flow moves to the purchase summary.
                purchaseViewModel.executePayPalPlus(operationId, paymentId!!, payerId) {
                    dialogViewModel.onSuccess()
                    purchaseViewModel.purchaseStep.value = PurchaseStep.PurchaseSummary
                }
            }
        }

        @JavascriptInterface
        fun getPaypalError(error: String) {
            activity?.runOnUiThread {
                // Confirming the alert restores the bottom bar and returns to the provider list,
                // as PaymentErrorClickListener does for PayPal identifiers.
                dialogViewModel.showAlert(
                    requireActivity(),
                    DialogSettings(
                        DialogType.ALERT,
                        error,
                        "Lo sentimos",
                        false,
                        positiveButton = DialogButton(
                            onClick = {
                                purchaseViewModel.uiController.value = PurchaseUIController(
                                   bottomBarVisible = true
                                )
                                purchaseViewModel.purchaseStep.value = PurchaseStep.TransactionProviders
                            }
                        )
                    )
                )
            }
        }
    }

    companion object {
        private const val ARG_URL = "URL"
        private const val ARG_PAYMENT_ID = "PAYMENT_ID"
        private const val ARG_OPERATION_ID = "OPERATION_ID"

        /**
         * Shared prefix of the three public redirect URLs below.
         */
        private const val REDIRECT_PURCHASE_DOMAIN = "https://shop.example/purchase"

        const val REDIRECT_URL_OK = "$REDIRECT_PURCHASE_DOMAIN/success"
        const val REDIRECT_URL_KO = "$REDIRECT_PURCHASE_DOMAIN/error"
        const val REDIRECT_URL_PENDING = "$REDIRECT_PURCHASE_DOMAIN/pending"

        /**
         * Packs the arguments that the url, paymentId and operationId delegates read back.
         */
        @JvmStatic
        fun newInstance(
            url: String,
            operationID: Int?,
            paymentID: String?
        ): WebPaymentValidationFragment =
            WebPaymentValidationFragment().withArguments(
                ARG_URL to url,
                ARG_PAYMENT_ID to paymentID,
                ARG_OPERATION_ID to operationID,
            )
    }
}
