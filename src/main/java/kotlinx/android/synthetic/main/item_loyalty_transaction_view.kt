// What the Kotlin Android Extensions plugin would generate for layout item_loyalty_transaction (view variant).
package kotlinx.android.synthetic.main.item_loyalty_transaction.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sollezo.loyalty.R

val View.tvTransaction: TextView get() = findViewById(R.id.tvTransaction)
val View.tvPoints: TextView get() = findViewById(R.id.tvPoints)
val View.tvDateTime: TextView get() = findViewById(R.id.tvDateTime)
val View.ivPointsIndicator: ImageView get() = findViewById(R.id.ivPointsIndicator)
