/*
 * Shows the user's saved cards as a selectable list for the purchase flow, and lets the user add
 * or delete cards. The account view model's card list feeds the adapter. Each new list clears the
 * selection and disables the purchase button, and an empty list sends the flow to card entry.
 * Tapping a row calls setSelected, which records the index, redraws the affected rows and stores
 * the card on the purchase view model; bind reads that index to style each row. Deleting a card
 * asks for confirmation first, then shows progress until the account view model reports back.
 */
package com.sollezo.tickets.ui.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.core.extensions.dp_f
import com.sollezo.core.extensions.dp_i
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.models.BMCard
import com.sollezo.core.ui.dialogs.DialogButton
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.tickets.R
import com.sollezo.tickets.models.PurchaseStep
import com.sollezo.tickets.models.PurchaseUIController
import com.sollezo.tickets.viewmodels.PurchaseViewModel
import com.google.android.material.card.MaterialCardView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BMCardsFragment : Fragment() {
    internal val userViewModel by sharedViewModel<AccountViewModel>()
    internal val dialogViewModel by sharedViewModel<SollezoDialogViewModel>()
    private val purchaseViewModel by sharedViewModel<PurchaseViewModel>()
    /**
     * Adapter position of the highlighted row, or null when nothing is selected; bind compares
     * against it and every new card list resets it.
     */
    private var selectedIndex: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bm_cards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.rvCards).adapter = cardAdapter
        view.findViewById<MaterialCardView>(R.id.btnAddCard).setOnClickListener {
            // Opens card entry with addingCard = true, unlike the empty-list case below, which
            // uses the defaults.
            purchaseViewModel.purchaseStep.value = PurchaseStep.CardInfo(addingCard = true)
        }
        userViewModel.cards.nonNullObserve(this) { list ->
            // a new list (e.g. after a delete) clears the selection
            selectedIndex = null
            purchaseViewModel.selectedCard = null
            purchaseViewModel.uiController.value = PurchaseUIController(buttonEnabled = false)
            if (list.isEmpty()) {
                // With no cards there is nothing to choose, so the flow moves straight to card
                // entry and the adapter is left untouched.
                purchaseViewModel.purchaseStep.value = PurchaseStep.CardInfo()
            } else {
                cardAdapter.setCards(list)
            }
        }
        // Posted last in onViewCreated, this controller carries the action that opens the security
        // code sheet as a child dialog.
        purchaseViewModel.uiController.value = PurchaseUIController(buttonEnabled = false, buttonAction = {
            BMCardSecurityCodeFragment.newInstance().show(childFragmentManager, "BMCardSecurityCodeFragment")
        })
    }

    /**
     * The button is enabled only on the first pick after a reset, and tapping the row that is
     * already selected does nothing. For example, with selectedIndex 2, tapping row 5 rebinds rows
     * 2 and 5 and stores items[5] as the selected card.
     */
    internal fun setSelected(position: Int) {
        if (selectedIndex == null) {
            purchaseViewModel.uiController.value = PurchaseUIController(buttonEnabled = true)
        }
        if (selectedIndex == null || position != selectedIndex) {
            val lastSelected = selectedIndex
            selectedIndex = position
            // Both rows must be notified so bind clears the old highlight and draws the new one.
            lastSelected?.let { cardAdapter.notifyItemChanged(it) }
            cardAdapter.notifyItemChanged(position)
            purchaseViewModel.selectedCard = cardAdapter.items[position]
        }
    }

    internal fun deleteCard(card: BMCard) {
        dialogViewModel.showAlert(
            requireActivity(),
            DialogSettings(
                DialogType.ALERT,
                String.format("Confirme para eliminar la tarjeta con terminacion %s", card.cardNumber.takeLast(4)),
                positiveButton = DialogButton(getString(R.string.accept)) {
                    // Deletion starts only from the accept button. The progress dialog cannot be
                    // cancelled and is followed by onSuccess once the delete callback runs.
                    dialogViewModel.show("Eliminando tarjeta…", cancelable = false, showProgress = true)
                    userViewModel.deleteCard(card) { dialogViewModel.onSuccess() }
                },
                negativeButton = DialogButton(getString(R.string.cancel)),
            )
        )
    }

    /**
     * Holds its own copy of the cards; setCards replaces the whole list, hence the full refresh.
     */
    private val cardAdapter = object : RecyclerView.Adapter<CardHolder>() {
        val items = mutableListOf<BMCard>()

        fun setCards(cards: List<BMCard>) {
            items.clear()
            items.addAll(cards)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
            return CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bm_user_card, parent, false))
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: CardHolder, position: Int) {
            holder.bind(items[position])
        }
    }

    /**
     * Inner so that rows can read selectedIndex and call setSelected and deleteCard on the
     * fragment.
     */
    inner class CardHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val strokeSelectedColor: Int
        private val cardSelectedColor: Int
        init {
            val attrs = itemView.context.obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes)
            // Takes the theme's accent attribute, falling back to bm_colorAccent when the theme
            // does not set it.
            strokeSelectedColor =
                attrs.getColor(
                    R.styleable.SollezoCoreStyleAttributes_bm_accent_color,
                    ContextCompat.getColor(v.context, R.color.bm_colorAccent)
                )
            // A ratio of 0.8 gives 80% white and 20% accent, a pale tint used as the background of
            // the selected card.
            cardSelectedColor = ColorUtils.blendARGB(
                attrs.getColor(
                    R.styleable.SollezoCoreStyleAttributes_bm_accent_color,
                    ContextCompat.getColor(v.context, R.color.bm_colorAccent)
                ),
                ContextCompat.getColor(requireContext(), android.R.color.white),
                .8f
            )
            // Recycled only after both colours are read from the typed array.
            attrs.recycle()
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, so it reflects where the row sits now.
                setSelected(adapterPosition)
            }
        }

        fun bind(card: BMCard) {
            with(itemView) {
                val isSelected = selectedIndex != null && adapterPosition == selectedIndex
                findViewById<MaterialCardView>(R.id.cardContainer).let {
                    it.strokeColor = if (isSelected) { strokeSelectedColor } else { ContextCompat.getColor(context, android.R.color.transparent) }
                    it.setCardBackgroundColor(if (isSelected) { cardSelectedColor } else { ContextCompat.getColor(requireContext(), android.R.color.white) })
                    it.strokeWidth = dp_i(if (isSelected) { dp_f(1f) } else { 0f })
                }
                findViewById<TextView>(R.id.tvCardHolder).text = card.cardName
                // Only the last four digits are shown; takeLast returns a shorter number whole.
                findViewById<TextView>(R.id.tvCardNumber).text = String.format("**** **** **** %s", card.cardNumber.takeLast(4))
                // Brand strings must match exactly; any other brand gets no icon.
                findViewById<ImageView>(R.id.ivCardBrand).setImageDrawable(when(card.cardBrand) {
                    "visa" -> ContextCompat.getDrawable(context, R.drawable.ic_card_visa)
                    "mastercard" -> ContextCompat.getDrawable(context, R.drawable.ic_card_mastercard)
                    else -> null
                })
                // Set again on each bind, so the button deletes whichever card this holder
                // currently shows.
                findViewById<ImageView>(R.id.btnDeleteCard).setOnClickListener {
                    deleteCard(card)
                }
            }
        }
    }
}
