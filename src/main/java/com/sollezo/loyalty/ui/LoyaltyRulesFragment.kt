/*
 * Hosts the rules list, which depends on the current member. After attaching a LoyaltyRulesAdapter
 * to rvLoyaltyRules, it observes loyaltyMember on the shared LoyaltyViewModel. For each member
 * delivered, it requests the rules for that member's memberTypeID and loads any non-null response
 * into the adapter.
 */
package com.sollezo.loyalty.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.loyalty.R
import com.sollezo.loyalty.viewmodels.LoyaltyViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LoyaltyRulesFragment : Fragment() {

    private val loyaltyViewModel: LoyaltyViewModel by sharedViewModel()
    /**
     * Created lazily on first use in onViewCreated and held by the fragment, so a recreated view
     * is given the same adapter and its current rows.
     */
    private val rulesAdapter by lazy { LoyaltyRulesAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_loyalty_rules, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvLoyaltyRules).run {
            adapter = rulesAdapter
        }

        // Every member value delivered here starts another getRules request. A non-null response
        // replaces the whole list, while a null one leaves it as it was.
        loyaltyViewModel.loyaltyMember.nonNullObserve(this) { member ->
            loyaltyViewModel.getRules(member.memberTypeID) {
                it.response?.run {
                    rulesAdapter.setRules(this)
                }
            }
        }

    }

    companion object {

        @JvmStatic
        fun newInstance() = LoyaltyRulesFragment()
    }
}
