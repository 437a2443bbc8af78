// What the Kotlin Android Extensions plugin would generate for layout activity_pre_sale.
package kotlinx.android.synthetic.main.activity_pre_sale

import android.app.Activity
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.tickets.R

/**
 * Each getter repeats the window search rather than keeping a reference, so hold the result in a
 * local when it is used several times in a row. An absent view throws at the added null check.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.rvPreSaleTickets: RecyclerView get() = findViewById(R.id.rvPreSaleTickets)
val Activity.btnAdd: Button get() = findViewById(R.id.btnAdd)
val Activity.btnContinue: Button get() = findViewById(R.id.btnContinue)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.tvEmpty: TextView get() = findViewById(R.id.tvEmpty)
