// What the Kotlin Android Extensions plugin would generate for layout activity_bm_baseball_stats_detailed.
package kotlinx.android.synthetic.main.activity_bm_baseball_stats_detailed

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tvStat: TextView get() = findViewById(R.id.tvStat)
val Activity.rvPlayerStats: RecyclerView get() = findViewById(R.id.rvPlayerStats)
