// What the Kotlin Android Extensions plugin would generate for layout activity_purchase.
package kotlinx.android.synthetic.main.activity_purchase

import android.app.Activity
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.sollezo.tickets.R

/**
 * Every access walks the activity's view hierarchy anew and returns the first view with this id.
 * The non-null type makes a missing view throw rather than give null.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.btnOmit: Button get() = findViewById(R.id.btnOmit)
val Activity.tvTimer: TextView get() = findViewById(R.id.tvTimer)
/**
 * Declared as ViewGroup, so the view under this id must be some ViewGroup subclass, or the getter
 * throws ClassCastException.
 */
val Activity.bottomBarLayout: ViewGroup get() = findViewById(R.id.bottomBarLayout)
val Activity.tvPurchaseInfo: TextView get() = findViewById(R.id.tvPurchaseInfo)
val Activity.tvOriginalPrice: TextView get() = findViewById(R.id.tvOriginalPrice)
val Activity.tvPurchaseTotal: TextView get() = findViewById(R.id.tvPurchaseTotal)
val Activity.btnNext: Button get() = findViewById(R.id.btnNext)
