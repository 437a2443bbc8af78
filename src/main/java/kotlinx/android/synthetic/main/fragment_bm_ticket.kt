// What the Kotlin Android Extensions plugin would generate for layout fragment_bm_ticket.
package kotlinx.android.synthetic.main.fragment_bm_ticket

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.sollezo.core.R

/**
 * Each getter calls requireView, so it throws IllegalStateException unless the fragment currently
 * has a view. None caches its result, so each read searches the fragment's view tree again.
 */
val Fragment.ticketConstrainLayout: ConstraintLayout get() = requireView().findViewById(R.id.ticketConstrainLayout)
/**
 * The search covers the fragment's root view and its descendants only, not views the activity
 * holds outside the fragment.
 */
val Fragment.ivBarcode: ImageView get() = requireView().findViewById(R.id.ivBarcode)
val Fragment.ivToggleBarcode: ImageView get() = requireView().findViewById(R.id.ivToggleBarcode)
/**
 * Declared TextView: a view of another class under this id throws ClassCastException when read,
 * and an absent id fails Kotlin's null check.
 */
val Fragment.tvBarcode: TextView get() = requireView().findViewById(R.id.tvBarcode)
val Fragment.tvZone: TextView get() = requireView().findViewById(R.id.tvZone)
val Fragment.tvDoor: TextView get() = requireView().findViewById(R.id.tvDoor)
val Fragment.tvSection: TextView get() = requireView().findViewById(R.id.tvSection)
val Fragment.tvSeat: TextView get() = requireView().findViewById(R.id.tvSeat)
val Fragment.tvType: TextView get() = requireView().findViewById(R.id.tvType)
val Fragment.tvPurchaseCode: TextView get() = requireView().findViewById(R.id.tvPurchaseCode)
val Fragment.tvPurchaseNumber: TextView get() = requireView().findViewById(R.id.tvPurchaseNumber)
val Fragment.tvPrice: TextView get() = requireView().findViewById(R.id.tvPrice)
val Fragment.tvCommission: TextView get() = requireView().findViewById(R.id.tvCommission)
val Fragment.tvToggleBarcode: TextView get() = requireView().findViewById(R.id.tvToggleBarcode)
val Fragment.tvEvent: TextView get() = requireView().findViewById(R.id.tvEvent)
val Fragment.tvVenue: TextView get() = requireView().findViewById(R.id.tvVenue)
val Fragment.tvDateTime: TextView get() = requireView().findViewById(R.id.tvDateTime)
