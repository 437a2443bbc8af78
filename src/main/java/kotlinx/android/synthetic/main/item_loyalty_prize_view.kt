// What the Kotlin Android Extensions plugin would generate for layout item_loyalty_prize (view variant).
package kotlinx.android.synthetic.main.item_loyalty_prize.view

import android.view.View
import android.widget.TextView
import com.sollezo.loyalty.R

val View.tvPrize: TextView get() = findViewById(R.id.tvPrize)
val View.tvDescription: TextView get() = findViewById(R.id.tvDescription)
val View.tvCoins: TextView get() = findViewById(R.id.tvCoins)
