// What the Kotlin Android Extensions plugin would generate for layout item_bm_baseball_notification_setting (view variant).
package kotlinx.android.synthetic.main.item_bm_baseball_notification_setting.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group
import com.sollezo.baseball.R

/**
 * The search runs from the receiver view downward, so call these on the inflated item view itself;
 * each item then finds its own copies of the ids. Every read repeats the search.
 */
val View.tvTeam: TextView get() = findViewById(R.id.tvTeam)
val View.ivTeam: ImageView get() = findViewById(R.id.ivTeam)
/**
 * A ConstraintLayout Group applies visibility to all the views it references together, so hiding
 * it hides each of them.
 */
val View.newsGroup: Group get() = findViewById(R.id.newsGroup)
/**
 * The type is SwitchCompat, so a platform Switch under this id would throw ClassCastException on
 * read.
 */
val View.swGameStart: SwitchCompat get() = findViewById(R.id.swGameStart)
val View.swGameScoreChange: SwitchCompat get() = findViewById(R.id.swGameScoreChange)
val View.swGameEnd: SwitchCompat get() = findViewById(R.id.swGameEnd)
val View.swNews: SwitchCompat get() = findViewById(R.id.swNews)
val View.tvGameStart: TextView get() = findViewById(R.id.tvGameStart)
val View.tvGameScoreChange: TextView get() = findViewById(R.id.tvGameScoreChange)
val View.tvGameEnd: TextView get() = findViewById(R.id.tvGameEnd)
val View.tvNews: TextView get() = findViewById(R.id.tvNews)
