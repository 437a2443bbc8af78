/*
 * Collects the event's extra fields for each reserved seat, as one step of the purchase flow run
 * by the shared PurchaseViewModel. The adapter is filled from the reservation and from extras
 * already saved in the view model. The host's main button and the adapter both call onNext, which
 * moves on only when the adapter reports nothing missing.
 */
package com.sollezo.tickets.ui.extras

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMSeat
import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/** The event's extras (name, e-mail, …) asked per reserved seat before the payment. */
class SeatExtrasFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = SeatExtrasFragment()
    }

    private val purchaseViewModel: PurchaseViewModel by sharedViewModel()
    private val extrasAdapter by lazy { SeatExtraAdapter { onNext() } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_seat_extras, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvSeatExtras).adapter = extrasAdapter
        // Runs on every reservation update. An event with null extras gets an empty list.
        purchaseViewModel.reservation.nonNullObserve(viewLifecycleOwner) { reservation ->
            extrasAdapter.setSeatExtras(reservation.seats, reservation.event.extras ?: listOf(), purchaseViewModel.extras)
        }
        // Takes over the shared purchase button for this step, enabled, with onNext as its action.
        purchaseViewModel.uiController.value = PurchaseUIController(buttonText = getString(R.string.next), buttonEnabled = true, buttonAction = { onNext() })
    }

    private fun onNext() {
        // Leaves the step unchanged while the adapter reports a missing extra.
        if (extrasAdapter.hasMissingExtras()) return
        // The extras are saved before the step changes, so the next step already sees them.
        purchaseViewModel.extras = extrasAdapter.getExtras().toMutableMap()
        purchaseViewModel.purchaseStep.value = PurchaseStep.TransactionProviders
    }

    inner class SeatHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(seat: BMSeat) {
            itemView.findViewById<TextView>(R.id.tvSeat).text = seat.code
        }
    }
}
