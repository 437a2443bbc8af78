// What the Kotlin Android Extensions plugin would generate for layout activity_game.
package kotlinx.android.synthetic.main.activity_game

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout
import com.sollezo.baseball.R

/**
 * The view is looked up again on every read. Reading it before setContentView, or where the layout
 * lacks this id, throws from Kotlin's null check on the findViewById result.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.vpGameContent: ViewPager get() = findViewById(R.id.vpGameContent)
val Activity.tabsGameContent: TabLayout get() = findViewById(R.id.tabsGameContent)
/**
 * Typed only as View, so any view class that carries this id is accepted.
 */
val Activity.tabContainer: View get() = findViewById(R.id.tabContainer)
val Activity.loadingView: ShimmerFrameLayout get() = findViewById(R.id.loadingView)
