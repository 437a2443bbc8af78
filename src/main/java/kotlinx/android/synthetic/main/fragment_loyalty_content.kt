// What the Kotlin Android Extensions plugin would generate for layout fragment_loyalty_content.
package kotlinx.android.synthetic.main.fragment_loyalty_content

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sollezo.loyalty.R

val Fragment.vpLoyaltyContent: ViewPager get() = requireView().findViewById(R.id.vpLoyaltyContent)
val Fragment.tabLayout: TabLayout get() = requireView().findViewById(R.id.tabLayout)
