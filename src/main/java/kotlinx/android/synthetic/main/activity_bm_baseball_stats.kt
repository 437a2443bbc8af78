// What the Kotlin Android Extensions plugin would generate for layout activity_bm_baseball_stats.
package kotlinx.android.synthetic.main.activity_bm_baseball_stats

import android.app.Activity
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.sollezo.baseball.R

/**
 * Each read runs a fresh findViewById over the activity's window and keeps nothing, so it works
 * only after setContentView has inflated this layout. A missing id fails the null check Kotlin
 * adds for the platform-typed result.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.radioGroup: RadioGroup get() = findViewById(R.id.radioGroup)
val Activity.btnPlayerStats: RadioButton get() = findViewById(R.id.btnPlayerStats)
val Activity.btnTeamStats: RadioButton get() = findViewById(R.id.btnTeamStats)
/**
 * The id must name a ViewPager; a view of another class under this id makes the getter throw
 * ClassCastException.
 */
val Activity.vpStatTypes: ViewPager get() = findViewById(R.id.vpStatTypes)
val Activity.groupTypeTab: TabLayout get() = findViewById(R.id.groupTypeTab)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
