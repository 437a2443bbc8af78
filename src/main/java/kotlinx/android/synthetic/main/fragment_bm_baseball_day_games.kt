// What the Kotlin Android Extensions plugin would generate for layout fragment_bm_baseball_day_games.
package kotlinx.android.synthetic.main.fragment_bm_baseball_day_games

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sollezo.baseball.R

/**
 * requireView throws IllegalStateException while the fragment has no view, that is before
 * onCreateView returns or after onDestroyView.
 */
val Fragment.rvGames: RecyclerView get() = requireView().findViewById(R.id.rvGames)
/**
 * Uses the nullable view instead, so outside the view's lifetime it gives null rather than
 * throwing; callers need a safe call.
 */
val Fragment.swipeRefreshLayout: SwipeRefreshLayout? get() = view?.findViewById(R.id.swipeRefreshLayout)
val Fragment.tvEmpty: TextView? get() = view?.findViewById(R.id.tvEmpty)
