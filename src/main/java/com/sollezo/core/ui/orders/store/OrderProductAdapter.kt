/*
 * Lists the products of one store order from a fixed list given at construction, which the adapter
 * offers no way to replace. Each bind loads the product image with Glide and fills the name,
 * vendor, variant, quantity and price.
 */
package com.sollezo.core.ui.orders.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sollezo.core.R
import com.sollezo.core.models.StoreOrderItem

class OrderProductAdapter(private val products: List<StoreOrderItem>) :
    RecyclerView.Adapter<OrderProductAdapter.ProductHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ProductHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bm_order_product, parent, false))

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: ProductHolder, position: Int) = holder.bind(products[position])

    class ProductHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(product: StoreOrderItem) {
            Glide.with(itemView).load(product.image).into(itemView.findViewById<ImageView>(R.id.ivProduct))
            itemView.findViewById<TextView>(R.id.tvProductName).text = product.productName
            itemView.findViewById<TextView>(R.id.tvVendor).text = product.vendor
            itemView.findViewById<TextView>(R.id.tvVariant).text = product.variantName
            // With a quantity of 3 this shows "x3".
            itemView.findViewById<TextView>(R.id.tvQuantity).text = String.format("x%d", product.quantity)
            // String.format uses the default locale, so 12.5 shows as "$12.50", or as "$12,50"
            // where a comma is the decimal mark.
            itemView.findViewById<TextView>(R.id.tvPrice).text = String.format("$%.2f", product.price)
        }
    }
}
