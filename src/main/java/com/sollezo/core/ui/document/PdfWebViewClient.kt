/*
 * Routes PDF links shown in a WebView through an online document viewer instead of letting the
 * WebView load them directly. Constructing the client attaches it to the given WebView. Navigation
 * callbacks pass each URL to a private check. For a link ending in ".pdf", that check cancels the
 * load and reissues it through loadPdfUrl, wrapped in the viewer address. A shared flag records
 * whether the current load is already a wrapped PDF, so the wrapped request is not intercepted
 * again. A progress dialog in dialogViewModel is shown for each wrapped load and dismissed when
 * any page finishes.
 */
package com.sollezo.core.ui.document

import android.annotation.TargetApi
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.sollezo.core.viewmodels.SollezoDialogViewModel
import java.net.URLEncoder

/**
 * WebViewClient that opens PDF links through the Google Docs viewer.
 */
class PdfWebViewClient(private val mWebView: WebView,
                       private val dialogViewModel: SollezoDialogViewModel) : WebViewClient() {

    /**
     * True while the page being loaded is a viewer-wrapped PDF, so shouldOverrideUrlLoading does
     * not wrap that request a second time; it is only assigned in loadPdfUrl.
     */
    private var isLoadingPdfUrl = false

    init {
        mWebView.webViewClient = this
    }

    fun loadPdfUrl(url: String) {
        mWebView.stopLoading()
        if (!TextUtils.isEmpty(url)) {
            // URLEncoder leaves '.' unescaped, so a target such as "x.pdf" still ends in ".pdf"
            // after wrapping, and the check on the next line relies on that.
            val pdfUrl = PDF_VIEWER_URL + URLEncoder.encode(url, "UTF-8")
            isLoadingPdfUrl = isPdfUrl(pdfUrl)
            if (isLoadingPdfUrl) {
                mWebView.clearHistory()
            }
            showProgressDialog()
            mWebView.loadUrl(pdfUrl)
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean = shouldOverrideUrlLoading(url)

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // Delegates to the String overload, so both API paths reach the same private decision.
        return shouldOverrideUrlLoading(webView, url)
    }

    override fun onReceivedError(webView: WebView, errorCode: Int, description: String, failingUrl: String) {
        handleError(errorCode, description, failingUrl)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun onReceivedError(webView: WebView, request: WebResourceRequest, error: WebResourceError) {
        val url = request.url
        val errorCode = error.errorCode
        val description = error.description.toString()

        handleError(errorCode, description, url.toString())
    }

    override fun onPageFinished(view: WebView, url: String) {
        Log.i(TAG, "Finished loading. URL : $url")
        // Runs for every finished page, not only PDF pages, so any completed load closes the
        // dialog.
        dismissProgressDialog()
    }

    private fun shouldOverrideUrlLoading(url: String): Boolean {
        var shouldOverrideUrlLoading = false
        // A PDF link is intercepted only when no wrapped PDF is loading. Returning true makes the
        // WebView drop the original request. The wrapped load runs 300 ms later from a posted
        // Handler, after this callback has returned.
        if (!isLoadingPdfUrl && isPdfUrl(url)) {
            shouldOverrideUrlLoading = true
            // Load the .pdf with Google Docs Viewer
            mWebView.stopLoading()
            Handler().postDelayed({ loadPdfUrl(url) }, 300)

        }
        return shouldOverrideUrlLoading
    }

    private fun handleError(errorCode: Int, description: String?, failingUrl: String?) {
        Log.e(TAG, "Error : ${errorCode}, $description URL : $failingUrl")
    }

    private fun showProgressDialog() {
        // Dismisses any current dialog before showing the new one.
        dismissProgressDialog()
        dialogViewModel.show(message = "Loading...",
                             cancelable = true,
                             showProgress = true)
    }

    private fun dismissProgressDialog() {
        dialogViewModel.onSuccess()
    }

    /**
     * @param url
     * *
     * @return {@code true} if the specified {@code String} is the web address of a PDF. (The extension
     * *         is ".pdf"); {@code false} otherwise
     */
    private fun isPdfUrl(url: String): Boolean {
        var isPdfUrl = false
        if (!TextUtils.isEmpty(url)) {
            url.trim { it <= ' ' }
            val lowerCaseUrl = url.toLowerCase()
            // Example: "site/Doc.PDF" lowercases to find ".pdf" at its last dot, and the
            // original-case suffix ".PDF" matches ignoring case, giving true. "site/a.pdf?x=1"
            // yields the suffix ".pdf?x=1" and false, so only URLs ending exactly in the extension
            // count.
            val indexOfExtension = lowerCaseUrl.lastIndexOf(PDF_EXTENSION)
            if (indexOfExtension != -1) {
                val extension = url.substring(indexOfExtension)
                isPdfUrl = extension.equals(PDF_EXTENSION, ignoreCase = true)
            }
        }
        return isPdfUrl
    }


    companion object {
        private val TAG = PdfWebViewClient::class.java.simpleName
        const val PDF_EXTENSION = ".pdf"
        private const val PDF_VIEWER_URL = "https://docs.google.com/gview?embedded=true&url="
    }
}
