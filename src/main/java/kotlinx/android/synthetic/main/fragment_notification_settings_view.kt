// What the Kotlin Android Extensions plugin would generate for layout fragment_notification_settings (view variant).
package kotlinx.android.synthetic.main.fragment_notification_settings.view

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R

val View.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val View.rvNotificationSettings: RecyclerView get() = findViewById(R.id.rvNotificationSettings)
