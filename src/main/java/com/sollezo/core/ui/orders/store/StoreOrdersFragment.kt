/*
 * Shows the signed-in user's store orders in a list and opens an order's details when one is
 * tapped. Once the view exists, each user update from the shared account view model triggers a
 * fetch of store orders, and the reply fills the adapter. The view model is scoped to the host
 * activity, so a user change made elsewhere reloads this list.
 */
package com.sollezo.core.ui.orders.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.R
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.viewmodels.AccountViewModel
import kotlin.jvm.JvmStatic
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StoreOrdersFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = StoreOrdersFragment()
    }

    private val accountViewModel by sharedViewModel<AccountViewModel>()

    /**
     * Built lazily on first use in onViewCreated; each tap passes the tapped item to the details
     * screen, launched from the hosting activity.
     */
    private val orderAdapter by lazy { StoreOrderAdapter { OrderDetailsActivity.start(requireActivity(), it) } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_store_orders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvStoreOrders).run {
            adapter = orderAdapter
        }

        accountViewModel.user.nonNullObserve(this) {
            accountViewModel.getUserStoreOrders { responseHandler ->
                if (isVisible)
                    responseHandler.response?.let { orderAdapter.setOrders(requireContext(), it) }
            }
        }
    }
}
