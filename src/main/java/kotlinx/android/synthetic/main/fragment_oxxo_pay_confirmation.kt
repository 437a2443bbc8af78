// What the Kotlin Android Extensions plugin would generate for layout fragment_oxxo_pay_confirmation.
package kotlinx.android.synthetic.main.fragment_oxxo_pay_confirmation

import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.sollezo.tickets.R

/**
 * Each getter runs requireView().findViewById anew. Reading it outside the fragment's view
 * lifetime throws IllegalStateException, and an id absent from the inflated view fails Kotlin's
 * null check.
 */
val Fragment.oxxoScrollView: ScrollView get() = requireView().findViewById(R.id.oxxoScrollView)
val Fragment.tvAmount: TextView get() = requireView().findViewById(R.id.tvAmount)
val Fragment.tvReference: TextView get() = requireView().findViewById(R.id.tvReference)
val Fragment.tvExpiration: TextView get() = requireView().findViewById(R.id.tvExpiration)
