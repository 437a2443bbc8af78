/*
 * Shows a document string in a WebView. Strings containing ".pdf" go through PdfWebViewClient with
 * JavaScript and DOM storage turned on, and any other string is loaded directly as a URL. The
 * arguments set by newInstance choose the text zoom and whether a download button appears for
 * PDFs. That button passes the same string to the system DownloadManager, which saves it into the
 * public Downloads folder.
 */
package com.sollezo.core.ui.document

import android.app.DownloadManager
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebView

import androidx.fragment.app.Fragment

import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

@Suppress("SetJavaScriptEnabled")
class DocumentFragment : Fragment() {
	private val dialogViewModel by sharedViewModel<SollezoDialogViewModel>()
	private val document by argument<String>(ARG_DOCUMENT)
	private val isZoom by argument(ARG_ZOOM, false)
	private val showDownloadButton by argument(ARG_SHOW_DOWNLOAD_BUTTON, false)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
			inflater.inflate(R.layout.fragment_document, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		requireView().findViewById<WebView>(R.id.documentWebView)
				.apply {
					setBackgroundColor(Color.TRANSPARENT)
					settings.apply {
						loadWithOverviewMode = true
						useWideViewPort = true
						builtInZoomControls = true
						displayZoomControls = false
						setSupportZoom(true)

						// textZoom is a percentage, so 350 draws text at 3.5 times its normal
						// size.
						if (isZoom) {
							textZoom = 350
						}
					}
				}
		// This is a plain substring test: any string with ".pdf" anywhere, even in a query, takes
		// this path. For other strings the button keeps whatever state the layout gives it.
		if (document.contains(".pdf")) {
			requireView().findViewById<FloatingActionButton>(R.id.btnDownload)
					.setOnClickListener { download() }
			requireView().findViewById<FloatingActionButton>(R.id.btnDownload).visibility = if (showDownloadButton) View.VISIBLE else View.GONE
			requireView().findViewById<WebView>(R.id.documentWebView).scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
			requireView().findViewById<WebView>(R.id.documentWebView).settings.apply {
				javaScriptEnabled = true
				domStorageEnabled = true
			}
			PdfWebViewClient(requireView().findViewById(R.id.documentWebView), dialogViewModel)
					.loadPdfUrl(document)
		} else {
			requireView().findViewById<WebView>(R.id.documentWebView).loadUrl(document)
		}
	}

	/**
	 * Builds a request from the document string and names the file with URLUtil.guessFileName
	 * using a PDF MIME type. Nothing is enqueued when the fragment has no context or the service
	 * is not a DownloadManager.
	 */
	private fun download() {
		val downloadURL = Uri.parse(document)
		val request = DownloadManager.Request(downloadURL).apply {
			setDescription("Descargando Archivo...")
			setTitle("Pagos SPEI")
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				allowScanningByMediaScanner()
				setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
			}
			setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(document, null, "application/pdf"))
		}
		(context?.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager)?.enqueue(request)
	}

	companion object {
		const val ARG_ZOOM = "ZOOM"
		const val ARG_DOCUMENT = "DOCUMENT"
		const val ARG_SHOW_DOWNLOAD_BUTTON = "SHOW_DOWNLOAD_BUTTON"

		/**
		 * Packs the three values into the fragment's arguments, which the argument delegates above
		 * read back by the same keys.
		 */
		@JvmStatic
		fun newInstance(document: String, isZoom: Boolean = false, showDownloadButton: Boolean = false) =
				DocumentFragment().withArguments(
						ARG_DOCUMENT to document,
						ARG_ZOOM to isZoom,
						ARG_SHOW_DOWNLOAD_BUTTON to showDownloadButton
				)
	}
}
