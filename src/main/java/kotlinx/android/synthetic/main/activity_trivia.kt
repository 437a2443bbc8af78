// What the Kotlin Android Extensions plugin would generate for layout activity_trivia.
package kotlinx.android.synthetic.main.activity_trivia

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import com.sollezo.loyalty.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
