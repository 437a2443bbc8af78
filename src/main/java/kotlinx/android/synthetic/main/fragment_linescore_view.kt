// What the Kotlin Android Extensions plugin would generate for layout fragment_linescore (view variant).
package kotlinx.android.synthetic.main.fragment_linescore.view

import android.view.View
import android.widget.TextView
import com.sollezo.baseball.R

/**
 * These extend any View. findViewById searches the receiver and its descendants, so read them on
 * the view inflated from this layout, or on one that contains it. Each read searches again without
 * caching, and a missing id fails Kotlin's non-null check.
 */
val View.tvAway: TextView get() = findViewById(R.id.tvAway)
val View.tvHome: TextView get() = findViewById(R.id.tvHome)
/**
 * Each inning has its own id and property, nine per team, so code that walks the innings must name
 * every property; this file offers no way to reach them by index.
 */
val View.tvAwayInning1: TextView get() = findViewById(R.id.tvAwayInning1)
val View.tvAwayInning2: TextView get() = findViewById(R.id.tvAwayInning2)
val View.tvAwayInning3: TextView get() = findViewById(R.id.tvAwayInning3)
val View.tvAwayInning4: TextView get() = findViewById(R.id.tvAwayInning4)
val View.tvAwayInning5: TextView get() = findViewById(R.id.tvAwayInning5)
val View.tvAwayInning6: TextView get() = findViewById(R.id.tvAwayInning6)
val View.tvAwayInning7: TextView get() = findViewById(R.id.tvAwayInning7)
val View.tvAwayInning8: TextView get() = findViewById(R.id.tvAwayInning8)
val View.tvAwayInning9: TextView get() = findViewById(R.id.tvAwayInning9)
val View.tvHomeInning1: TextView get() = findViewById(R.id.tvHomeInning1)
val View.tvHomeInning2: TextView get() = findViewById(R.id.tvHomeInning2)
val View.tvHomeInning3: TextView get() = findViewById(R.id.tvHomeInning3)
val View.tvHomeInning4: TextView get() = findViewById(R.id.tvHomeInning4)
val View.tvHomeInning5: TextView get() = findViewById(R.id.tvHomeInning5)
val View.tvHomeInning6: TextView get() = findViewById(R.id.tvHomeInning6)
val View.tvHomeInning7: TextView get() = findViewById(R.id.tvHomeInning7)
val View.tvHomeInning8: TextView get() = findViewById(R.id.tvHomeInning8)
val View.tvHomeInning9: TextView get() = findViewById(R.id.tvHomeInning9)
/**
 * The run, hit and error totals are separate ids from the inning cells, so nothing here derives
 * them from the innings; each must be set on its own.
 */
val View.tvAwayRuns: TextView get() = findViewById(R.id.tvAwayRuns)
val View.tvAwayHits: TextView get() = findViewById(R.id.tvAwayHits)
val View.tvAwayErrors: TextView get() = findViewById(R.id.tvAwayErrors)
val View.tvHomeRuns: TextView get() = findViewById(R.id.tvHomeRuns)
val View.tvHomeHits: TextView get() = findViewById(R.id.tvHomeHits)
val View.tvHomeErrors: TextView get() = findViewById(R.id.tvHomeErrors)
