// What the Kotlin Android Extensions plugin would generate for layout fragment_toros_home.
package kotlinx.android.synthetic.main.fragment_toros_home

import androidx.fragment.app.Fragment
import com.sollezo.toros_tij.R
import im.ene.toro.widget.Container

val Fragment.rvMedia: Container get() = requireView().findViewById(R.id.rvMedia)
