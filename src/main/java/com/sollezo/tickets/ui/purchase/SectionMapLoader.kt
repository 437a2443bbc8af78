/*
 * Loads a section's seat-map SVG, whose path is built from the venue code and the section code,
 * into the section WebView. It also adds a JavaScript bridge named "Android" for that section.
 * When the page finishes loading, the fragment gets the section's seats and the dialog is told of
 * success.
 */
package com.sollezo.tickets.ui.purchase

import android.webkit.WebView
import android.webkit.WebViewClient

import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMSection

class SectionMapLoader(
        private val fragment: SectionFragment
) : (BMSection) -> Unit {

    override fun invoke(section: BMSection) {
        // The client is installed before loadUrl so that onPageFinished fires for this load.
        fragment.requireView().findViewById<WebView>(R.id.wvSection).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                fragment.setSectionSeats(section)
                fragment.dialogViewModel.onSuccess()
            }
        }
        fragment.requireView().findViewById<WebView>(R.id.wvSection).addJavascriptInterface(fragment.SectionInterface(section), "Android")
        fragment.requireView().findViewById<WebView>(R.id.wvSection).loadUrl("https://s3.amazonaws.com/sollezo/venues/${section.venue?.code}/${section.code}.svg")
    }
}
