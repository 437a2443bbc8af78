/*
 * Builds the rows of a purchase breakdown list: one row per seat, an optional balance row, then
 * subtotal, commission and total rows. setItems replaces the whole list and redraws it.
 * getItemViewType maps each PurchaseItem subtype to an int, and onCreateViewHolder inflates the
 * layout for that int. onBindViewHolder then casts the item to the subtype its holder expects.
 * Amount rows carry text already formatted, while seat and balance rows format their numbers when
 * bound.
 */
package com.sollezo.tickets.ui.purchase

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMSeat

class PurchaseDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list owned by the adapter; only setItems changes it.
     */
    private val _items = mutableListOf<PurchaseItem>()

    @SuppressLint("DefaultLocale")
    fun setItems(seats: List<BMSeat>, subtotal: Float, commission: Float, credits: Float? = null) {
        _items.clear()
        _items.addAll(seats.map { PurchaseItem.SeatDetail(it) })
        if (credits != null) {
            _items.add(PurchaseItem.Balance(credits))
        }
        // Each amount is formatted with two decimals and a dollar sign, e.g. 12.5f becomes
        // "$12.50".
        _items.add(PurchaseItem.AmountDetail(PurchaseAmount("Subtotal", String.format("$%.2f", subtotal))))
        _items.add(PurchaseItem.AmountDetail(PurchaseAmount("Comisión", String.format("$%.2f", commission))))
        // Total adds credits when given and 0 otherwise; subtotal 100, commission 10 and no
        // credits gives "$110.00".
        _items.add(PurchaseItem.AmountDetail(PurchaseAmount("Total", String.format("$%.2f", subtotal + commission + (credits ?: 0f)))))
        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged()
    }

    /**
     * These ints must match the branches in onCreateViewHolder, so a new subtype needs a number in
     * both places.
     */
    override fun getItemViewType(position: Int) = when (_items[position]) {
        is PurchaseItem.SeatDetail -> 0
        is PurchaseItem.AmountDetail -> 1
        is PurchaseItem.Balance -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        0 -> {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_seat, parent, false)
            SeatHolder(v)
        }
        1 -> {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_purchase_total, parent, false)
            AmountHolder(v)
        }
        2 -> {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bm_purchase_balance, parent, false)
            BalanceHolder(v)
        }
        else -> throw IllegalStateException("View type not implemented")
    }

    override fun getItemCount(): Int {
        return _items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = _items[position]
        // Each cast relies on the holder having been created from getItemViewType for the same
        // subtype at this position.
        when (holder) {
            is SeatHolder -> holder.bind((item as PurchaseItem.SeatDetail).seat)
            is AmountHolder -> holder.bind((item as PurchaseItem.AmountDetail).amount)
            is BalanceHolder -> holder.bind((item as PurchaseItem.Balance).amount)
        }
    }

    inner class SeatHolder(v: View) : RecyclerView.ViewHolder(v) {
        @SuppressLint("DefaultLocale")
        fun bind(seat: BMSeat) {
            // The code must hold at least one dash, or indexing [1] throws; "A-12-3" shows "A-12".
            val dimensions = seat.code.split("-")
            itemView.findViewById<TextView>(R.id.tvRowSeat).text = String.format("%s-%s", dimensions[0], dimensions[1])

            // With an original price, show it struck through above the current price
            itemView.findViewById<TextView>(R.id.tvSeatAmount).text = seat.originalPrice?.let {
                val originalAmount = String.format("$%.2f", it.toFloat())
                val discountAmount = String.format("$%.2f", seat.price?.toFloat())
                val priceText = String.format("%s\n%s", originalAmount, discountAmount)
                SpannableString(priceText).apply {
                    // The original amount is the first line, so the spans cover its start, e.g.
                    // "$20.00\n$15.00" gives 0 to 6.
                    val start = priceText.indexOf(originalAmount)
                    val end = priceText.indexOf(originalAmount) + originalAmount.length
                    setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.bm_tickets_text_light)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } ?: String.format("$%.2f", seat.price?.toFloat())
        }
    }

    inner class AmountHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(purchaseAmount: PurchaseAmount) {
            // This matches the exact label string passed from setItems, so both must change
            // together.
            itemView.findViewById<TextView>(R.id.tvAmountName).text = if (purchaseAmount.name == "Comisión") {
                val styledName = "Comisión\n(no reembolsable)"
                SpannableString(styledName).apply {
                    val start = "Comisión\n".length
                    val end = "Comisión\n(no reembolsable)".length
                    // Only the text after the newline, from index 9 to 26, shrinks to 80% size.
                    setSpan(RelativeSizeSpan(0.8f), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            } else {
                purchaseAmount.name
            }

            itemView.findViewById<TextView>(R.id.tvAmount).text = purchaseAmount.amount
        }
    }

    inner class BalanceHolder(v: View) : RecyclerView.ViewHolder(v) {
        @SuppressLint("DefaultLocale")
        fun bind(balance: Float) {
            // Formatted at bind time with two decimals, unlike amount rows, whose text arrives
            // preformatted.
            itemView.findViewById<TextView>(R.id.tvBalanceAmount).text = String.format("$%.2f", balance)
        }
    }
}
