// What the Kotlin Android Extensions plugin would generate for layout item_loyalty_rule (view variant).
package kotlinx.android.synthetic.main.item_loyalty_rule.view

import android.view.View
import android.widget.TextView
import com.sollezo.loyalty.R

val View.tvRule: TextView get() = findViewById(R.id.tvRule)
val View.tvDescription: TextView get() = findViewById(R.id.tvDescription)
val View.tvPoints: TextView get() = findViewById(R.id.tvPoints)
