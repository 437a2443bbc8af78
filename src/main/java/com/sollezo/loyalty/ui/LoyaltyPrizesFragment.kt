/*
 * Hosts the prizes list. Once the view exists, it attaches a LoyaltyPrizesAdapter to
 * rvLoyaltyPrizes and asks the activity-shared LoyaltyViewModel for prizes, passing a callback
 * that fills the adapter.
 */
package com.sollezo.loyalty.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.loyalty.R
import com.sollezo.loyalty.viewmodels.LoyaltyViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LoyaltyPrizesFragment : Fragment() {

    /**
     * Koin's sharedViewModel returns the host activity's ViewModel, so this fragment and
     * LoyaltyRulesFragment share one instance.
     */
    private val loyaltyViewModel: LoyaltyViewModel by sharedViewModel()
    private val prizesAdapter by lazy { LoyaltyPrizesAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_loyalty_prizes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvLoyaltyPrizes).run {
            adapter = prizesAdapter
        }

        // Only a non-null response reaches the adapter. With a null response, the list keeps
        // whatever it showed before.
        loyaltyViewModel.getPrizes {
            it.response?.run {
                prizesAdapter.setPrizes(this)
            }
        }

    }

    companion object {

        @JvmStatic
        fun newInstance() = LoyaltyPrizesFragment()
    }
}
