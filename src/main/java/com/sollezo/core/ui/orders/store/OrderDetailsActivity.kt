/*
 * Shows a single store order: its number, date, products, status, shipping address, payment totals
 * and ways to contact the store. All values come from the order passed through start and are
 * written into the views once in onCreate. The product list uses a lazily built adapter. Status
 * depends only on whether tracking is present. The totals come from the first transaction marked
 * paid. The two buttons hand off to an email app and the dialer.
 */
package com.sollezo.core.ui.orders.store

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.formatISODate
import com.sollezo.core.extensions.withClickableSpan
import com.sollezo.core.models.StoreOrder
import com.google.android.material.button.MaterialButton

class OrderDetailsActivity : AppCompatActivity() {

    private val storeOrder by argument<StoreOrder>(ARG_ORDER)

    private val orderProductAdapter: OrderProductAdapter by lazy {
        OrderProductAdapter(storeOrder.products)
    }

    companion object {
        private const val ARG_ORDER = "ORDER"

        @JvmStatic
        fun start(callingActivity: FragmentActivity, storeOrder: StoreOrder) {
            callingActivity.startActivity(
                Intent(callingActivity, OrderDetailsActivity::class.java)
                    .putExtra(ARG_ORDER, storeOrder)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvOrderNumber).apply {
            text = String.format("No. de Pedido: %s", storeOrder.reference)
        }
        findViewById<TextView>(R.id.tvDate).apply {
            text = storeOrder.updatedAt.formatISODate("dd MMMM yyyy")
        }
        findViewById<RecyclerView>(R.id.rvOrderProducts).apply {
            adapter = orderProductAdapter
        }
        // Any non-null tracking value selects the sent string, and null selects the paid string.
        findViewById<TextView>(R.id.tvStatus).apply {
            text = getString(
                if (storeOrder.tracking != null) R.string.store_order_status_sent
                else R.string.store_order_status_paid
            )
        }
        with(storeOrder.shippingAddress) {
            findViewById<TextView>(R.id.tvName).apply {
                text = String.format("%s %s", firstName, lastName)
            }
            findViewById<TextView>(R.id.tvShippingInfo).apply {
                // address2 is the only field given a fallback. When it is null it becomes empty,
                // which leaves a trailing space after address1 on the first line.
                text = String.format(
                    "%s %s\n%s %s, %s, %s\n%s",
                    address1, address2 ?: "",
                    zipCode, city, state, country,
                    phone
                )
            }
        }
        // Only the first transaction whose status is exactly paid is used. If there is none, the
        // subtotal, fee, total and method views keep whatever text the layout gives them.
        storeOrder.transactions.firstOrNull { it.status == "paid" }?.let { paid ->
            findViewById<TextView>(R.id.tvSubtotal).apply { text = String.format("$%.2f", paid.subtotal) }
            findViewById<TextView>(R.id.tvShippingFee).apply { text = String.format("$%.2f", paid.shippingFee) }
            findViewById<TextView>(R.id.tvTotal).apply { text = String.format("$%.2f", paid.total) }
            findViewById<TextView>(R.id.tvPaymentProviderMethod).apply { text = paid.providerMethodName }
        }
        // The primary color is read from the theme attribute, and the library color is used when
        // the theme does not set it. Any exception while reading leaves the color null, and then
        // the contact message is not set.
        theme.obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes).run {
            val primaryColor: Int? = try {
                getColor(
                    R.styleable.SollezoCoreStyleAttributes_bm_primary_color,
                    ContextCompat.getColor(this@OrderDetailsActivity, R.color.bm_colorPrimary)
                )
            } catch (e: Exception) {
                null
            }
            // The typed array is recycled right after the read, since the color is already held as
            // an int.
            recycle()
            primaryColor?.let { primaryColor ->
                findViewById<TextView>(R.id.tvStoreContactMessage).apply {
                    text = SpannableString(
                        getString(R.string.store_contact_message_holder, storeOrder.store.name)
                    ).withClickableSpan(storeOrder.store.name, spanColor = primaryColor) {

                    }
                }
            }
        }
        findViewById<MaterialButton>(R.id.btnSendEmail).setOnClickListener {
            Intent(Intent.ACTION_SENDTO).apply {
                // The store email goes after the mailto scheme, so ACTION_SENDTO is answered by
                // email apps. If no app can take it, the exception is caught and the tap does
                // nothing.
                data = Uri.parse("mailto:${storeOrder.store.email}")
            }.run {
                try {
                    startActivity(this)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
        findViewById<MaterialButton>(R.id.btnContact).setOnClickListener {
            // ACTION_DIAL opens the dialer with the store number filled in but does not place the
            // call. As with email, a missing handler is silently ignored.
            Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:${storeOrder.store.phone}")
            }.run {
                try {
                    startActivity(this)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
    }
}
