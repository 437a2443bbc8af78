// What the Kotlin Android Extensions plugin would generate for layout item_transaction_provider (view variant).
package kotlinx.android.synthetic.main.item_transaction_provider.view

import android.view.View
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.sollezo.tickets.R

val View.tvProvider: TextView get() = findViewById(R.id.tvProvider)
val View.tvDetails: TextView get() = findViewById(R.id.tvDetails)
val View.tvNote: TextView get() = findViewById(R.id.tvNote)
val View.cardContainer: MaterialCardView get() = findViewById(R.id.cardContainer)
