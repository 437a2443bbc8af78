// What the Kotlin Android Extensions plugin would generate for layout fragment_trivia_empty (view variant).
package kotlinx.android.synthetic.main.fragment_trivia_empty.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.sollezo.loyalty.R

val View.tvTriviaState: TextView get() = findViewById(R.id.tvTriviaState)
val View.btnLoyaltyLogin: View get() = findViewById(R.id.btnLoyaltyLogin)
val View.unauthGroup: Group get() = findViewById(R.id.unauthGroup)
