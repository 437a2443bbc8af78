/*
 * Shows a section without numbered seats and lets the user choose how many seats to buy. Once the
 * shared purchase view model emits a section, the view fills in the zone, name, price and
 * availability labels, wires the add and subtract buttons to the view model, and sets quantity to
 * 1. It then observes the unnumbered seat count. Each count change updates the displayed quantity
 * and publishes a PurchaseUIController with the subtotal text and a button-enabled flag.
 */
package com.sollezo.tickets.ui.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.viewmodels.PurchaseViewModel

import kotlin.jvm.JvmStatic

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * A simple [Fragment] subclass.
 * Use the [UnnumberedSectionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class UnnumberedSectionFragment : Fragment() {
    /**
     * Both view models are shared with the host activity, so other purchase screens see and change
     * the same state.
     */
    private val accountViewModel: AccountViewModel by sharedViewModel()
    private val purchaseViewModel: PurchaseViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_unnumbered_section, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        purchaseViewModel.section.nonNullObserve(this) { section ->
            requireView().findViewById<TextView>(R.id.tvZone).text = section.zone?.name ?: ""
            requireView().findViewById<TextView>(R.id.tvSection).text = section.name
            requireView().findViewById<TextView>(R.id.tvSeatPrice).text =
                getString(R.string.price_holder_float, section.price)
            requireView().findViewById<TextView>(R.id.tvAvailableSeats).text =
                getString(R.string.availability_holder, section.availability)

            requireView().findViewById<ImageView>(R.id.btnSubstract).setOnClickListener {
                purchaseViewModel.removeUnnumberedSeat()
            }
            requireView().findViewById<ImageView>(R.id.btnAdd).setOnClickListener {
                purchaseViewModel.addUnnumberedSeat()
            }
            // Quantity is set to 1 every time a section arrives, before the seat count observer is
            // attached.
            purchaseViewModel.quantity = 1

            purchaseViewModel.unnumberedSeatsQuantity.nonNullObserve(this) { quantity ->
                requireView().findViewById<TextView>(R.id.tvQuantity).text = quantity.toString()
                // For example, price 12.5 and quantity 3 give totalText "$37.50". With min 2, max
                // 10 and multiple 2, quantity 3 is within range but not a multiple, so the button
                // stays disabled. originalPrice stays null when the section has none.
                purchaseViewModel.uiController.value = PurchaseUIController(
                    infoText = "SUBTOTAL ($quantity)",
                    originalPrice = section.originalPrice?.let { String.format("$%.2f", it * quantity) },
                    totalText = String.format("$%.2f", section.price * quantity),
                    textVisible = true,
                    // Quantity must lie within the section's limits and be a multiple of its step
                    buttonEnabled = section.min <= quantity &&
                            section.max >= quantity &&
                            quantity % section.multiple == 0
                )
            }
        }
    }

    companion object {
        /**
         * @return A new instance of fragment UnnumberedSectionFragment.
         */
        @JvmStatic
        fun newInstance() = UnnumberedSectionFragment()
    }
}
