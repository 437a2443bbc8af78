/*
 * Shows a user's order history as a tabbed pager with a tickets page and, only when a "STORE_ID"
 * Koin property is defined, a store orders page. The pager adapter is built lazily from the
 * storeId resolved when the fragment is constructed, and the tab strip is bound to the pager in
 * onViewCreated. Purchases load through the AccountViewModel shared with the activity. Each
 * non-null user emission enables swipe-to-refresh and starts a fetch, while a null user disables
 * it. The refresh spinner is switched on before each fetch and off in that fetch's completion
 * callback.
 */
package com.sollezo.core.ui.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.ui.orders.store.StoreOrdersFragment
import com.sollezo.core.ui.orders.tickets.TicketsFragment
import com.sollezo.core.viewmodels.AccountViewModel
import com.google.android.material.tabs.TabLayout

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.error.MissingPropertyException
import org.koin.java.KoinJavaComponent

class SollezoOrdersFragment : Fragment() {

    /**
     * Resolved once per fragment instance. A missing property yields null, which leaves the store
     * tab out of the pager.
     */
    private val storeId: String? = try {
        KoinJavaComponent.getKoin().getProperty<String>("STORE_ID")
    } catch (e: MissingPropertyException) {
        null
    }

    private val viewModel: AccountViewModel by sharedViewModel()
    /**
     * Defaults to false, and newInstance passes no arguments, so the toolbar stays hidden unless
     * the caller supplies ARG_SHOW_TOOLBAR in the fragment's arguments.
     */
    private val showToolbar by argument(ARG_SHOW_TOOLBAR, false)
    private val pagerAdapter: OrdersPagerAdapter by lazy { OrdersPagerAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sollezo_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FrameLayout>(R.id.toolbarContainer).visibility = if (showToolbar) View.VISIBLE else View.GONE
        requireView().findViewById<ViewPager>(R.id.vpOrders).adapter = pagerAdapter
        // Passing true makes the tabs rebuild from the adapter's titles whenever the adapter's
        // data changes.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.vpOrders), true)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setColorSchemeColors(
                ContextCompat.getColor(requireContext(), R.color.bm_colorAccent),
                ContextCompat.getColor(requireContext(), R.color.bm_colorPrimary),
                ContextCompat.getColor(requireContext(), R.color.bm_colorAccent)
        )

        // Runs on every user emission, so each non-null value registers the refresh listener again
        // and triggers another fetch.
        viewModel.user.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = true
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
                    getPurchases()
                }
                getPurchases()
            } else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = false
            }
        })

    }

    /**
     * Used both for the initial load and as the swipe-to-refresh action.
     */
    internal fun getPurchases() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
        // The spinner stays on until getUserPurchases invokes this completion callback.
        viewModel.getUserPurchases {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page in the resumed state; the
     * other page is held no further than started.
     */
    private inner class OrdersPagerAdapter : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * toMap keeps insertion order, so tickets is always page 0 and the store page, when
         * present, page 1. Because titles are the keys, two equal titles would collapse to a
         * single page.
         */
        private val ordersFragment = listOfNotNull(
                getString(R.string.tickets) to TicketsFragment.newInstance(),
                storeId?.let { getString(R.string.store) to StoreOrdersFragment.newInstance() }
        ).toMap()

        /**
         * Positions index the same ordered values that getPageTitle reads keys from, so each page
         * stays paired with its title; the count is 1 or 2.
         */
        override fun getItem(position: Int): Fragment {
            return ordersFragment.values.toList()[position]
        }

        override fun getCount() = ordersFragment.size
        override fun getPageTitle(position: Int) = ordersFragment.keys.toList()[position]
    }

    companion object {

        const val ARG_SHOW_TOOLBAR = "SHOW_TOOLBAR"

        @JvmStatic
        fun newInstance(): SollezoOrdersFragment {
            return SollezoOrdersFragment()
        }
    }
}
