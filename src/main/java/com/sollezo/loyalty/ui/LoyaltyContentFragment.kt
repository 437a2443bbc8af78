/*
 * Shows the member's content as a swipeable pager with tabs, whose pages and titles come from one
 * ordered map in the inner adapter. The tab layout reads each tab's title from getPageTitle.
 */
package com.sollezo.loyalty.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.sollezo.loyalty.R
import kotlinx.android.synthetic.main.fragment_loyalty_content.*

class LoyaltyContentFragment : Fragment() {
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_loyalty_content, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        vpLoyaltyContent.adapter = LoyaltyContentAdapter()
        
        // Three is at least the two neighbours of any page, so with three pages none is torn down
        // while swiping.
        vpLoyaltyContent.offscreenPageLimit = 3
        
        tabLayout.setupWithViewPager(vpLoyaltyContent)
    }
    
    /**
     * Use static method to create new instance of the fragment
     */
    companion object {
        @JvmStatic
        fun newInstance() =
            LoyaltyContentFragment()
    }
    
    private inner class LoyaltyContentAdapter : FragmentStatePagerAdapter(childFragmentManager) {
        
        /**
         * Insertion order fixes the tab order, with position 0 as "Historial", 1 as "Canjeo" and 2
         * as "Reglas", and the keys double as tab titles. Each fragment is created once with the
         * adapter, and getItem hands back that same instance.
         */
        private val fragmentMap: LinkedHashMap<String, Fragment> = linkedMapOf(
            "Historial" to LoyaltyHistoryFragment.newInstance(),
            "Canjeo" to LoyaltyPrizesFragment.newInstance(),
            "Reglas" to LoyaltyRulesFragment.newInstance()
        )
        
        override fun getItem(position: Int): Fragment {
            // Copies the values to a list on each call; a position past 2 throws
            // IndexOutOfBoundsException.
            return fragmentMap.values.toList()[position]
        }
        
        override fun getCount(): Int {
            return fragmentMap.size
        }
        
        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentMap.keys.toList()[position]
        }
    }
}
