// What the Kotlin Android Extensions plugin would generate for layout activity_faq.
package kotlinx.android.synthetic.main.activity_faq

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.rvFAQ: RecyclerView get() = findViewById(R.id.rvFAQ)
