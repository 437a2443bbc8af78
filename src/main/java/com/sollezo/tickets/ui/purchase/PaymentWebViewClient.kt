/*
 * Watches page loads and navigations inside the payment WebView and turns them into purchase-flow
 * changes. After each finished page it may inject a PayPal Plus script call, then reports success
 * to the dialog view model. Both navigation overloads pass the URL to one private check, which
 * maps success, pending and error URLs to purchase steps or an alert.
 */
package com.sollezo.tickets.ui.purchase

import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseStep

import java.net.URLDecoder

class PaymentWebViewClient(internal val fragment: WebPaymentValidationFragment) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        val provider = fragment.purchaseViewModel.selectedProvider.value
        // Only the "paypal-plus" provider gets the script, and a null provider skips it. Mode
        // defaults to "live" when the config lacks it, and missing user fields become empty
        // strings, so the call always gets five quoted arguments.
        if (provider?.identifier == "paypal-plus") {
            val user = fragment.bmMemoryService.bmUser
            // The fragment's view must exist when the page finishes, because !! throws on null.
            val webView: WebView = fragment.view!!.findViewById(R.id.wbPayPal)
            webView.evaluateJavascript(
                "javascript:paypalPlus('%s','%s','%s','%s','%s')".format(
                    fragment.url.escapeJs(),
                    (provider.config.get("mode") ?: "live").escapeJs(),
                    (user?.email ?: "").escapeJs(),
                    (user?.name ?: "").escapeJs(),
                    (user?.phone ?: "").escapeJs()
                ),
                null
            )
        }

        // Runs after every finished page, for any provider, not only after the script call.
        fragment.dialogViewModel.onSuccess()
    }

    /**
     * Both overloads reduce the navigation to its URL string so the two behave the same.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return shouldOverrideUrlLoading(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return shouldOverrideUrlLoading(request.url.toString())
    }

    /**
     * Returning true means this client handled the URL and the WebView does not load it; false
     * lets the page load normally.
     */
    private fun shouldOverrideUrlLoading(url: String): Boolean {
        // Only the part before '?' is logged, so query values such as the error text stay out of
        // the log.
        Log.i("Web Payment", "shouldOverrideUrlLoading() URL : ${url.substringBefore('?')}")

        return when {
            // The checks use contains and run in order, so the first matching path wins.
            url.contains("https://tickets.example/purchase/success") -> {
                fragment.purchaseViewModel.purchaseStep.value = PurchaseStep.PurchaseSummary
                true
            }
            url.contains("https://tickets.example/purchase/pending") -> {
                fragment.purchaseViewModel.purchaseStep.value = PurchaseStep.KreditoDetails
                true
            }
            url.contains("https://tickets.example/purchase/error") -> {
                // For "...error?error=Card%20declined&token=abc" this gives "Card%20declined",
                // decoded to "Card declined"; with no "error=" it gives "", which selects the
                // cancelled-transaction text below.
                val error = url.substringAfter("error=", "").split("&token").first()
                val errorClean = URLDecoder.decode(error, "UTF-8")
                // The positive button's listener receives this client and the full URL.
                fragment.dialogViewModel.showAlert(
                    fragment.requireActivity(),
                    DialogSettings(
                        DialogType.ALERT,
                        if (errorClean == "") "La transacción ha sido cancelada" else errorClean,
                        "No se pudo realizar la compra",
                        false,
                        positiveButton = DialogButton(onClick = PaymentErrorClickListener(this, url))
                    )
                )
                true
            }
            else -> {
                false
            }
        }
    }

    // Escapes text for use inside a single-quoted JavaScript string literal.
    private fun String.escapeJs(): String =
        replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
}
