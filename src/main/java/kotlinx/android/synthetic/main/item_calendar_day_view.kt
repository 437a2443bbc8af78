// What the Kotlin Android Extensions plugin would generate for layout item_calendar_day (view variant).
package kotlinx.android.synthetic.main.item_calendar_day.view

import android.view.View
import android.widget.TextView
import com.sollezo.toros_tij.R

val View.tvTeam: TextView get() = findViewById(R.id.tvTeam)
val View.selectedView: View get() = findViewById(R.id.selectedView)
val View.backgroundView: View get() = findViewById(R.id.backgroundView)
