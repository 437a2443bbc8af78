/*
 * Lists store orders and reports a tapped order to onOrderClicked. setOrders resolves each order's
 * status text once, using the given Context, and stores it next to the order, so binding needs no
 * Context. An order with tracking is shown as sent, and one without as paid.
 */
package com.sollezo.core.ui.orders.store

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.R
import com.sollezo.core.extensions.formatISODate
import com.sollezo.core.models.StoreOrder

class StoreOrderAdapter(private val onOrderClicked: (StoreOrder) -> Unit) :
    RecyclerView.Adapter<StoreOrderAdapter.OrderHolder>() {

    /**
     * Pairs of an order and its status text, replaced as a whole on each setOrders call.
     */
    private var orders: List<Pair<StoreOrder, String>> = emptyList()

    // Each order with its status text, sent once it has tracking.
    fun setOrders(context: Context, orders: List<StoreOrder>) {
        this.orders = orders.map {
            it to context.getString(if (it.tracking != null) R.string.store_order_status_sent else R.string.store_order_status_paid)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OrderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bm_store_order, parent, false))

    override fun getItemCount() = orders.size

    override fun onBindViewHolder(holder: OrderHolder, position: Int) = holder.bind(orders[position])

    inner class OrderHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            // The listener is set once per holder instead of in bind, and it looks the order up
            // when tapped, so it follows the list after setOrders replaces it.
            itemView.setOnClickListener { onOrderClicked(orders[adapterPosition].first) }
        }

        fun bind(order: Pair<StoreOrder, String>) {
            itemView.findViewById<TextView>(R.id.tvOrderNumber).text = String.format("No. de Pedido: %s", order.first.reference)
            itemView.findViewById<TextView>(R.id.tvDate).text = order.first.createdAt.formatISODate("dd MMMM yyyy")
            itemView.findViewById<TextView>(R.id.tvStatus).text = order.second
            // Uses the same two-decimal, default-locale format as product prices.
            itemView.findViewById<TextView>(R.id.tvTotal).text = String.format("$%.2f", order.first.total)
        }
    }
}
