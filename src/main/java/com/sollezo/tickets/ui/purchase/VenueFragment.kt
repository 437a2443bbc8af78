/*
 * Shows a venue map as an SVG loaded into a WebView and keeps it in step with the purchase view
 * model it shares with the activity. When a venue arrives, the fragment sets its name and installs
 * a page-finished hook. That hook pushes the venue JSON into the page's set_venue function and
 * re-highlights any section already chosen. The fragment then exposes a bridge named Android and
 * loads the SVG. A click in the page comes back through the bridge and sets the section in the
 * view model, and the section observer then updates the zone label and the purchase UI controller.
 */
package com.sollezo.tickets.ui.purchase

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMSection
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import com.google.gson.GsonBuilder
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The map URL is this base plus the venue code plus ".svg", so venue code "A1" loads A1.svg.
 */
const val VENUES_URL = "https://assets.example/venues/"

class VenueFragment : Fragment() {

    private val purchaseViewModel: PurchaseViewModel by sharedViewModel()

    companion object {
        @JvmStatic
        fun newInstance(): VenueFragment {
            return VenueFragment()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Web View Settings
        requireView().findViewById<WebView>(R.id.wvVenue).also { webView ->
            webView.clearCache(true)
            webView.setBackgroundColor(Color.TRANSPARENT)

            webView.settings.let { webSettings ->
                webSettings.setSupportZoom(true)

                webSettings.useWideViewPort = true

                // Scripts must be enabled for set_venue, for the highlight script in
                // setSelectedSection and for the Android bridge.
                webSettings.javaScriptEnabled = true
                webSettings.domStorageEnabled = true

                webSettings.builtInZoomControls = true
                webSettings.displayZoomControls = false

                webSettings.loadWithOverviewMode = true
            }
        }

        // Observers
        purchaseViewModel.venue.nonNullObserve(viewLifecycleOwner) { venue ->
            if (venue.zones.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvZoneSection).text =
                    getString(R.string.no_available_tickets)
            }

            requireView().findViewById<TextView>(R.id.tvVenue).text = venue.name

            requireView().findViewById<WebView>(R.id.wvVenue)?.also { wv ->
                wv.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        val gson = GsonBuilder().disableHtmlEscaping().create()
                        requireView().findViewById<WebView>(R.id.wvVenue)
                            ?.evaluateJavascript("set_venue(${gson.toJson(gson.toJson(venue))})", null)
                        // Loading a new SVG drops any earlier highlight, so a section already
                        // chosen is reapplied once the page is ready.
                        purchaseViewModel.section.value?.also { section ->
                            setSelectedSection(section)
                        }
                    }
                }
            }
            // The bridge is registered before loadUrl because an added interface only becomes
            // visible to pages loaded after it.
            requireView().findViewById<WebView>(R.id.wvVenue)
                ?.addJavascriptInterface(VenueInterface(), "Android")
            requireView().findViewById<WebView>(R.id.wvVenue)
                ?.loadUrl("$VENUES_URL${venue.code}.svg")
        }

        purchaseViewModel.section.nonNullObserve(viewLifecycleOwner) { section ->
            requireView().findViewById<TextView>(R.id.tvZoneSection).visibility = View.VISIBLE

            // If no zone matches the section, the label keeps its previous text.
            purchaseViewModel.getSectionZone(section)?.also { zone ->
                requireView().findViewById<TextView>(R.id.tvZoneSection).text =
                    String.format("%s - %s", zone.name, section.name)
            }

            // A missing original price stays null rather than becoming formatted text.
            val originalPrice: String? = section.originalPrice?.let { sectionOriginalPrice ->
                getString(R.string.price_holder_float, sectionOriginalPrice)
            }

            purchaseViewModel.uiController.value = PurchaseUIController(
                infoText = getString(
                    R.string.availability_holder,
                    section.availability
                ),
                originalPrice = originalPrice,
                totalText = getString(R.string.price_holder_float, section.price),
                buttonEnabled = true,
                textVisible = true
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_venue, container, false)
    }

    /**
     * Clears "selected" from every element, walking backwards because getElementsByClassName
     * returns a live list that shrinks as classes are removed. It then marks the section and flags
     * its parent with has-section-selected.
     */
    private fun setSelectedSection(section: BMSection) {
        requireView().findViewById<WebView>(R.id.wvVenue)?.also {
            it.loadUrl(
                "javascript: (function(){" +
                        "var section = document.getElementById(\"${section.code}\");" +
                        "var selectedClasses = document.getElementsByClassName(\"selected\");" +
                        "section.parentNode.classList.add(\"has-section-selected\");" +
                        "for(var i = selectedClasses.length - 1; i>=0; i--){ selectedClasses[i].classList.remove(\"selected\"); }" +
                        "section.classList.add(\"selected\");" +
                        "})()"
            )
        }
    }

    inner class VenueInterface {
        @JavascriptInterface
        fun sectionClick(sectionCode: String) {
            // JavascriptInterface calls arrive off the main thread, so the work moves to the UI
            // thread. If the fragment is detached, activity is null and the click is dropped.
            activity?.runOnUiThread {
                // Codes with no matching section are ignored.
                purchaseViewModel.getSectionByCode(sectionCode)?.also {
                    purchaseViewModel.setSection(it)
                }
            }
        }
    }
}
