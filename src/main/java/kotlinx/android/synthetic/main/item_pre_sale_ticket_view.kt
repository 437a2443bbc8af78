// What the Kotlin Android Extensions plugin would generate for layout item_pre_sale_ticket (view variant).
package kotlinx.android.synthetic.main.item_pre_sale_ticket.view

import android.view.View
import android.widget.TextView
import com.sollezo.tickets.R

val View.tvSeatInfo: TextView get() = findViewById(R.id.tvSeatInfo)
val View.tvEventName: TextView get() = findViewById(R.id.tvEventName)
val View.tvAvailableTickets: TextView get() = findViewById(R.id.tvAvailableTickets)
