// What the Kotlin Android Extensions plugin would generate for layout fragment_section (view variant).
package kotlinx.android.synthetic.main.fragment_section.view

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sollezo.tickets.R

val View.sectionConstraintLayout: ConstraintLayout get() = findViewById(R.id.sectionConstraintLayout)
val View.wvSection: WebView get() = findViewById(R.id.wvSection)
val View.tvVenue: TextView get() = findViewById(R.id.tvVenue)
val View.tvSeatCode: TextView get() = findViewById(R.id.tvSeatCode)
