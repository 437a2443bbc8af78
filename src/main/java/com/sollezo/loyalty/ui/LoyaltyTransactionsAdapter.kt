/*
 * Renders loyalty transactions as rows with title, points and date. setTransactions replaces the
 * backing list and redraws everything, and each holder resolves the accent color once and reuses
 * it in bind, where the sign of the points picks the indicator's rotation and tint.
 */
package com.sollezo.loyalty.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.formatISODate
import com.sollezo.loyalty.R
import com.sollezo.loyalty.db.entity.LoyaltyTransaction
import kotlinx.android.synthetic.main.item_loyalty_transaction.view.*

class LoyaltyTransactionsAdapter : RecyclerView.Adapter<LoyaltyTransactionsAdapter.TransactionHolder>() {

    // Only setTransactions changes this list, so later edits to a caller's list do not reach the
    // rows.
    private val _transactions = mutableListOf<LoyaltyTransaction>()

    // Clears then adds rather than reassigning, and notifyDataSetChanged rebinds every visible row
    // because no per-item diff is computed.
    fun setTransactions(transactions: List<LoyaltyTransaction>) {
        _transactions.clear()
        _transactions.addAll(transactions)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionHolder {
        return TransactionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loyalty_transaction, parent, false))
    }

    override fun getItemCount(): Int {
        return _transactions.size
    }

    override fun onBindViewHolder(holder: TransactionHolder, position: Int) {
        holder.bind(_transactions[position])
    }

    inner class TransactionHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val colorAccent: Int

        /**
         * Reads the theme attribute and falls back to R.color.bm_colorAccent when the theme leaves
         * it unset. The TypedArray is recycled right after the read.
         */
        init {
            colorAccent = itemView.context.theme.obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes).run {
                getColor(
                    R.styleable.SollezoCoreStyleAttributes_bm_accent_color,
                    ContextCompat.getColor(itemView.context, R.color.bm_colorAccent)
                ).also { recycle() }
            }
        }

        fun bind(transaction: LoyaltyTransaction) {
            itemView.tvTransaction.text = transaction.title
            itemView.tvPoints.text = String.format("%d Puntos", transaction.points)
            itemView.tvDateTime.text = transaction.createdAt?.formatISODate("dd MMMM yyyy HH:mm 'Hrs'") ?: ""

            // Positive points, for example 50, rotate the indicator 180 degrees and use the
            // accent. Values such as 0 or -20 take the else branch, with rotation 0 and the
            // disabled color.
            val tintColor = if (transaction.points > 0) {
                itemView.ivPointsIndicator.rotation = 180f
                colorAccent
            } else {
                itemView.ivPointsIndicator.rotation = 0f
                ContextCompat.getColor(itemView.context, R.color.loyalty_disabled)
            }
            // mutate() gives this row its own drawable state, so tinting it does not recolor other
            // rows that load the same resource.
            DrawableCompat.setTint(
                itemView.ivPointsIndicator.drawable.mutate(),
                tintColor
            )
            itemView.tvPoints.setTextColor(tintColor)
        }
    }
}
