/*
 * Shows one team's wallet: its name, balance and transaction list, plus a card that opens the scan
 * screen for the same balance. The BMTeamBalance comes in through the intent built by start and is
 * read by the argument delegate under the same key. The anonymous adapter and the inner holder
 * both read from it, with one row for each transaction in list order.
 */
package com.sollezo.core.ui.balance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.models.BMTeamBalance
import com.sollezo.core.models.BMTeamTransaction
import com.google.android.material.card.MaterialCardView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.math.absoluteValue

class BMTeamBalanceActivity : AppCompatActivity() {
    private val teamBalance by argument<BMTeamBalance>(ARG_TEAM_BALANCE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bm_team_balance)

        // Title bar
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        // Team name and balance
        findViewById<TextView>(R.id.tvTitle).text = teamBalance.name
        // Kotlin keeps the $ literal because % cannot start a template. The value is rounded to
        // two decimals in the default locale, so 1234.5 shows as $1234.50, and some locales use a
        // comma as the separator.
        findViewById<TextView>(R.id.tvBalance).text = "$%.2f".format(teamBalance.balance)

        // Scan qr button
        findViewById<MaterialCardView>(R.id.scanCard).setOnClickListener {
            // Passes on the same balance object, so the scan screen shows the figure held by this
            // screen.
            BMTeamBalanceScanActivity.start(this, teamBalance)
        }

        // Movements list
        findViewById<RecyclerView>(R.id.rvMovements).apply {
            // Item count and binding read teamBalance.transactions on every call, and nothing here
            // notifies the adapter of changes, so the list is treated as fixed while the screen
            // lives.
            adapter = object : RecyclerView.Adapter<BalanceMovementHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BalanceMovementHolder {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bm_team_balance_movement, parent, false)

                    return BalanceMovementHolder(view)
                }

                override fun getItemCount(): Int =
                    teamBalance.transactions.size

                override fun onBindViewHolder(holder: BalanceMovementHolder, position: Int) {
                    holder.bind(teamBalance.transactions[position])
                }
            }
        }
    }

    companion object {
        private const val ARG_TEAM_BALANCE = "TEAM_BALANCE"

        @JvmStatic
        fun start(context: Context, balance: BMTeamBalance) {
            // The extra is stored under ARG_TEAM_BALANCE, the key the teamBalance delegate reads,
            // so the two must stay equal.
            context.startActivity(
                    Intent(context, BMTeamBalanceActivity::class.java).putExtra(ARG_TEAM_BALANCE, balance))
        }
    }

    inner class BalanceMovementHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val accentColor: Int

        /**
         * The accent colour is resolved once per holder rather than on every bind, falling back to
         * bm_colorAccent when the theme lacks the attribute. recycle releases the TypedArray, so
         * it must come after the read.
         */
        init {
            // Theme values
            val array =
                itemView.context.theme.obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes)
            accentColor =
                array.getColor(
                    R.styleable.SollezoCoreStyleAttributes_bm_accent_color,
                    ContextCompat.getColor(itemView.context, R.color.bm_colorAccent))
            array.recycle()
        }

        /**
         * createdAt is taken as seconds and scaled to milliseconds for Date, so 1_000 becomes
         * 1_000_000 ms. The text uses the device locale and time zone.
         */
        fun bind(movement: BMTeamTransaction) {
            itemView.findViewById<TextView>(R.id.tvComment).text =
                movement.comment

            // Date
            itemView.findViewById<TextView>(R.id.tvDate).text =
                SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault())
                    .format(Date(movement.createdAt * 1000))

            // Order id
            itemView.findViewById<TextView>(R.id.tvOrder).text =
                "Orden: %d".format(movement.id)

            // Amount text
            itemView.findViewById<TextView>(R.id.tvAmount).text =
                "$%.2f".format(movement.amount.absoluteValue)

            // The amount text always drops the sign, so direction shows only through the icon and
            // its tint. For example, 12.5 gives $12.50 with the accent add icon and -3 gives $3.00
            // with the remove icon. 0 counts as a removal because the test is strictly greater
            // than zero.
            itemView.findViewById<ImageView>(R.id.ivAmount).setColorFilter(
                if (movement.amount > 0.0f) accentColor else ContextCompat.getColor(itemView.context, R.color.bm_dividerColor)
            )

            itemView.findViewById<ImageView>(R.id.ivAmount)
                .setImageResource(if (movement.amount > 0.0f) R.drawable.ic_bm_amount_add else R.drawable.ic_bm_amount_remove)
        }
    }
}
