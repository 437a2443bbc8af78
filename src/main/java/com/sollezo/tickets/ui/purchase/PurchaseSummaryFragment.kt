/*
 * Shows the reservation code of the purchase in progress. The view model comes from Koin as shared
 * with the host activity, so this screen displays whatever reservation other screens using that
 * instance have set. Each value observed after the view is created rewrites the code text.
 */
package com.sollezo.tickets.ui.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.tickets.R
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class PurchaseSummaryFragment : Fragment() {
    /**
     * Lazy without locking, since it is first read in onViewCreated on the main thread.
     */
    private val purchaseViewModel: PurchaseViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel() }

    companion object {
        @JvmStatic
        fun newInstance() = PurchaseSummaryFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_purchase_summary, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        purchaseViewModel.reservation.nonNullObserve(this) {
            requireView().findViewById<TextView>(R.id.tvPurchaseCode).text = it.code
        }
    }
}
