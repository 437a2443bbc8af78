/*
 * Supplies a RecyclerView list of payment providers. Each row shows text looked up in a fixed map
 * by the provider's identifier, and its card stroke is colored by whether it is selected. The
 * adapter keeps its own copy of the list and the selected row's index. Assigning providers
 * re-derives that index from the preselected provider passed to the constructor. A tap reports the
 * provider through onClick and then moves the highlight.
 */
package com.sollezo.tickets.ui.purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMTransactionProviderInformation
import com.sollezo.tickets.models.TransactionProvider
import kotlinx.android.synthetic.main.item_transaction_provider.view.*

internal val providerInfoMap = mapOf(
        "openpay-api" to BMTransactionProviderInformation(
                provider = "Tarjeta de crédito / débito",
                details = "Visa o Mastercard",
                note = "Pago en una sola exhibición"
        ),
        "paypal-api" to BMTransactionProviderInformation(
                provider = "Paypal",
                details = "Utiliza tu cuenta para pagar rápidamente",
                note = "Serás redirigido al sitio web de Paypal para completar tu compra"
        ),
        "kredito-api" to BMTransactionProviderInformation(
                provider = "Kredito",
                details = "Paga desde 4 quincenas sin intereses",
                note = "Tarjeta de débito, crédito y SPEI"
        ),
        "conekta-oxxo-pay" to BMTransactionProviderInformation(
                provider = "Oxxo",
                details = "Paga en efectivo en tu oxxo más cercano",
                note = "Tienes 2 horas para realizar el pago. La compra llega de manera instantánea."
        ),
        "openpay-spei" to BMTransactionProviderInformation(
                provider = "SPEI",
                details = "Paga con transferencia interbancaria",
                note = "Tienes 8 horas para realizar el pago. La compra puede tardar hasta 30 minutos en llegar después del pago."
        ),
        "openpay-3ds" to BMTransactionProviderInformation(
                provider = "Tarjeta de crédito / débito con 3DSecure",
                details = "Visa o Mastercard",
                note = "Pago en una sola exhibición"
        ),
        "paypal-plus" to BMTransactionProviderInformation(
                provider = "Paypal Plus",
                details = "Ingresa los datos de tu tarjeta",
                note = "Pago en una sola exhibición"
        )
)

class TransactionProviderAdapter(
        private val selectedProvider: TransactionProvider? = null,
        private val onClick: (TransactionProvider) -> Unit
) : RecyclerView.Adapter<TransactionProviderAdapter.ProviderHolder>() {

    // Assigning a list copies its items into _providers and redraws every row. The preselected
    // provider is located with indexOf, so it must be equal to an item in the list; if none
    // matches, the index is -1, which matches no row.
    var providers: List<TransactionProvider>
        get() = _providers
        set(value) {
            _providers.clear()
            _providers.addAll(value)
            selectedProvider?.apply {
                selectedIndex = _providers.indexOf(this)
            }
            notifyDataSetChanged()
        }

    private val _providers = mutableListOf<TransactionProvider>()
    // Stays null until a provider is preselected or tapped. bind compares it against each row's
    // adapterPosition.
    private var selectedIndex: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderHolder {
        return ProviderHolder(LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_transaction_provider, parent, false))
    }

    override fun getItemCount(): Int {
        return providers.size
    }

    override fun onBindViewHolder(holder: ProviderHolder, position: Int) {
        holder.bind(_providers[position])
    }

    // The old row is refreshed before the index changes, so that row rebinds without the
    // highlight. The new row is then refreshed to show it.
    private fun setSelected(position: Int) {
        selectedIndex?.apply {
            notifyItemChanged(this)
        }
        selectedIndex = position
        notifyItemChanged(position)
    }

    inner class ProviderHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * Read once per holder from the theme's accent attribute, with bm_colorAccent as the
         * fallback when the theme leaves it unset. The TypedArray is recycled after the read.
         */
        private val strokeSelectedColor = itemView.context.obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes)
                .run {
                    val color = getColor(
                            R.styleable.SollezoCoreStyleAttributes_bm_accent_color,
                            ContextCompat.getColor(v.context, R.color.bm_colorAccent)
                    )
                    recycle()
                    color
                }

        init {
            itemView.setOnClickListener {
                // The position is read at click time, so a recycled holder reports the row it
                // currently shows.
                onClick(providers[adapterPosition])
                setSelected(adapterPosition)
            }
        }

        fun bind(transactionProvider: TransactionProvider) {
            with(itemView) {
                // An identifier missing from providerInfoMap leaves the three text views
                // unchanged.
                providerInfoMap[transactionProvider.identifier]?.apply {
                    tvProvider.text = provider
                    tvDetails.text = details
                    tvNote.text = note ?: ""
                    // The note view is hidden only when an entry's note is null; every entry in
                    // the map sets one.
                    tvNote.visibility = if (note == null) View.GONE else View.VISIBLE
                }
                // Only the selected row gets the accent stroke. When selectedIndex is null or -1,
                // no position matches it, so every card gets the divider color.
                cardContainer.strokeColor = if (adapterPosition == selectedIndex) {
                    strokeSelectedColor
                } else {
                    ContextCompat.getColor(context, R.color.bm_dividerColor)
                }
            }
        }
    }
}
