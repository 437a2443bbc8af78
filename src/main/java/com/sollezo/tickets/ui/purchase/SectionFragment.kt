/*
 * Shows one section's seat map in a WebView with JavaScript enabled and keeps the page's seat
 * selection in step with the shared purchase view model. SectionObserver registers seat and error
 * observers for a chosen section. SectionWithSeatsObserver attaches a bridge object named
 * "Android" to the page, then pushes in the section JSON and any seats already selected. The page
 * calls back through the bridge to add or remove seats. Tapping the seat code label clears the
 * whole selection, and pausing detaches the bridge.
 */
package com.sollezo.tickets.ui.purchase

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.repositories.MixpanelRepository
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMSection
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_section.view.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SectionFragment : Fragment() {

    private val mixpanelRepository: MixpanelRepository by inject()
    /**
     * Koin's sharedViewModel scopes this to the hosting activity, so the seat selection outlives
     * this fragment and is read by the observers in this package.
     */
    val purchaseViewModel: PurchaseViewModel by sharedViewModel()
    val dialogViewModel: SollezoDialogViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_section, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set webview
        requireView().wvSection.clearCache(true)
        requireView().wvSection.setBackgroundColor(Color.TRANSPARENT)
        // The seat map script and the bridge calls need JavaScript and DOM storage; zoom uses
        // gestures, with the on-screen zoom controls hidden.
        requireView().wvSection.settings.apply {
            setSupportZoom(true)
            useWideViewPort = true
            javaScriptEnabled = true
            domStorageEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode = true
        }

        // Handle venue name
        purchaseViewModel.venue.nonNullObserve(viewLifecycleOwner) { bmVenue ->
            requireView().tvVenue.text = bmVenue.name
        }

        // Get and set section seats
        purchaseViewModel.section.nonNullObserve(viewLifecycleOwner, SectionSelectionHandler(this))
        purchaseViewModel.sectionWithSeats.nonNullObserve(viewLifecycleOwner, SectionMapLoader(this))
    }

    override fun onPause() {
        super.onPause()
        // Detaches the bridge so the page cannot call into a paused fragment;
        // SectionWithSeatsObserver attaches it again when it next runs.
        requireView().wvSection.removeJavascriptInterface("Android")
    }

    internal fun setSectionSeats(section: BMSection) {
        // The section is serialized twice: the first JSON text is encoded again as a JSON string
        // literal, so set_section receives one quoted string rather than an object literal.
        val sectionJson = Gson().toJson(section)
        requireView().wvSection?.evaluateJavascript("set_section(${Gson().toJson(sectionJson)})", null)
        // Reapplies seats the view model already holds, matched by seat code, after the section is
        // pushed into the page.
        purchaseViewModel.seats.value?.let {
            if (it.isNotEmpty()) {
                setSelectedSeats(it.map { bmSeat -> bmSeat.code })
            }
        }
    }

    private fun setSelectedSeats(seatIDs: List<String>) {
        // Adds the selected class to the page element whose id equals each seat code, walking the
        // list from the end.
        requireView().wvSection?.evaluateJavascript("(function(){" +
                "var seatsIDs = ${Gson().toJson(seatIDs)};" +
                "for(var i = seatsIDs.length - 1; i>=0; i--){" +
                "var seat = document.getElementById(seatsIDs[i]);" +
                "seat.classList.add(\"selected\");" +
                "}" +
                "})()", null)
    }

    private fun clearSelectedSeats() {
        // Empties the view model's seats first, then removes the selected class from every element
        // in the page through a javascript: URL.
        purchaseViewModel.clearSeats()
        requireView().wvSection?.loadUrl("javascript: (function(){" +
                "var selectedSeats =  document.getElementsByClassName(\"selected\");" +
                "for(var i = selectedSeats.length - 1; i>=0; i--){" +
                " selectedSeats[i].classList.remove(\"selected\"); " +
                "}" +
                "})()")
    }

    private fun showSeatCode(seatCode: String) {
        requireView().tvSeatCode.text = seatCode
        // Drops the label's start constraint and pins its end to the parent's end, moving the seat
        // code to the right edge.
        ConstraintSet().apply {
            clone(requireView().sectionConstraintLayout)
            clear(requireView().tvSeatCode.id, ConstraintSet.START)
            connect(requireView().tvSeatCode.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            applyTo(requireView().sectionConstraintLayout)
        }
        // Animates that constraint change over 300 ms. The label turns into a clear-selection
        // button only once the transition ends.
        AutoTransition().apply {
            duration = 300
            addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {
                    requireView().tvSeatCode.setOnClickListener {
                        clearSelectedSeats()
                    }
                }

                override fun onTransitionResume(transition: Transition) {}
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionCancel(transition: Transition) {}
                override fun onTransitionStart(transition: Transition) {}
            })
            TransitionManager.beginDelayedTransition(requireView().sectionConstraintLayout, this)
        }
    }

    /**
     * Exposed to the page as "Android". WebView calls these methods off the UI thread, so each one
     * moves to the UI thread before touching views or the view model, and does nothing if the
     * fragment has no activity. Codes not found in the section's seats change no selection, but
     * selectSeat still shows the code.
     */
    inner class SectionInterface(private val section: BMSection) {

        @JavascriptInterface
        fun selectSeat(seatCode: String) {
            activity?.runOnUiThread {
                showSeatCode(seatCode)
                val seat = section.seats?.firstOrNull { it.code == seatCode }
                if (seat != null) {
                    purchaseViewModel.addSeat(seat)
                }
            }
        }

        @JavascriptInterface
        fun removeSeat(seatCode: String) {
            activity?.runOnUiThread {
                val seat = section.seats?.firstOrNull { it.code == seatCode }
                if (seat != null) {
                    purchaseViewModel.removeSeat(seat)
                }
            }
        }
    }

    /**
     * For a chosen section, watches the selected seats to refresh the purchase footer and starts
     * the seat request, sending any error to the dialog view model. Each call registers new
     * observers on the view lifecycle.
     */
    inner class SectionObserver(val fragment: SectionFragment) : Function1<BMSection, Unit> {
        override fun invoke(section: BMSection) {
            fragment.purchaseViewModel.seats.nonNullObserve(fragment.viewLifecycleOwner, SeatsObserver(this, section))
            fragment.purchaseViewModel.getSectionSeats(section)
                .nonNullObserve(fragment.viewLifecycleOwner, ErrorObserver(this))
        }
    }

    /**
     * Clears the WebView cache, attaches a bridge bound to this section, then pushes the section
     * and any selected seats into the page.
     */
    inner class SectionWithSeatsObserver(private val fragment: SectionFragment) : Function1<BMSection, Unit> {
        override fun invoke(section: BMSection) {
            fragment.requireView().wvSection.clearCache(true)
            fragment.requireView().wvSection.addJavascriptInterface(SectionInterface(section), "Android")
            fragment.setSectionSeats(section)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = SectionFragment()
    }
}
