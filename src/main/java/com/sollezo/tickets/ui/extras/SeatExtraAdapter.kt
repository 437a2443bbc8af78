/*
 * Shows a flat list in which each seat's header row is followed by one input row per event extra,
 * and keeps typed values in a map keyed by seat id and then extra key. setSeatExtras builds the
 * rows and can preload values. Each edit is written into that map through the holder's text
 * watcher, and getExtras hands the same map back. hasMissingExtras first clears flags on rows that
 * now have text, then flags each required extra that is still empty and rebinds it, so the first
 * flagged row takes focus and opens the keyboard.
 */
package com.sollezo.tickets.ui.extras

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMEventExtra
import com.sollezo.tickets.models.BMSeat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class SeatExtraAdapter(val onDone: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * An entry appears only once a value is preloaded or its field is edited.
     */
    private val seatExtrasMap = mutableMapOf<Int, MutableMap<String, String>>()
    /**
     * Row order is each SeatInfo followed directly by that seat's SeatExtra rows, in eventExtras
     * order.
     */
    private val _items = mutableListOf<ExtraItem>()

    /**
     * Returns true if any extra with required == 1 has a null or empty value, and flags each such
     * row; for example, two seats with a required email, one filled, gives one flagged row and
     * true.
     */
    fun hasMissingExtras(): Boolean {
        clearErrors()
        val extras = _items.filterIsInstance(ExtraItem.SeatExtra::class.java)
        val list = extras.filter {
            val value = seatExtrasMap[it.seat.id]?.get(it.eventExtra.key)
            it.eventExtra.required == 1 && value.isNullOrEmpty()
        }
        return if (list.isNotEmpty()) {
            list.forEach {
                // indexOf uses data-class equality, which includes the missing flag, so the row is
                // found before its flag is changed.
                val position = _items.indexOf(it)
                (_items[position] as ExtraItem.SeatExtra).missing = true
                // Rebinding shows the required-field error and lets the first flagged row request
                // focus.
                notifyItemChanged(position)
            }
            true
        } else false
    }

    /**
     * Clears the error only on flagged rows that now hold a value, and rows that are still empty
     * stay flagged.
     */
    private fun clearErrors() {
        _items.forEachIndexed { i, extra ->
            if (extra is ExtraItem.SeatExtra && extra.missing) {
                val value = seatExtrasMap[extra.seat.id]?.get(extra.eventExtra.key)
                if (!value.isNullOrEmpty()) {
                    extra.missing = false
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Rebuilds every row. A non-null extras replaces all stored values, while null keeps the
     * previous ones.
     */
    fun setSeatExtras(seats: List<BMSeat>, eventExtras: List<BMEventExtra>, extras: Map<Int, Map<String, String>>? = null) {
        _items.clear()
        seats.forEach { seat ->
            _items.add(ExtraItem.SeatInfo(seat))
            _items.addAll(eventExtras.map { ExtraItem.SeatExtra(seat, it) })
        }
        extras?.let { setExtras(it) }
        notifyDataSetChanged()
    }

    /**
     * Copies each seat's map with toMutableMap, so later edits don't write into the caller's maps.
     * No notify happens here, so visible fields change only on the next bind.
     */
    fun setExtras(extras: Map<Int, Map<String, String>>) {
        seatExtrasMap.clear()
        seatExtrasMap.putAll(extras.map { it.key to it.value.toMutableMap() })
    }

    /**
     * Returns the live internal map, not a copy, so it reflects later edits.
     */
    fun getExtras(): Map<Int, Map<String, String>> = seatExtrasMap

    /**
     * 0 means a seat header and 1 means an extra field, and onCreateViewHolder must use the same
     * numbers.
     */
    override fun getItemViewType(position: Int): Int = when (_items[position]) {
        is ExtraItem.SeatInfo -> 0
        is ExtraItem.SeatExtra -> 1
    }

    override fun getItemCount() = _items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        0 -> SeatInfoHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_seat_extra_header, parent, false))
        1 -> SeatExtraHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_seat_extra, parent, false))
        else -> throw IllegalStateException("View type not implemented")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = _items[position]
        when (holder) {
            is SeatInfoHolder -> holder.bind(item as ExtraItem.SeatInfo)
            is SeatExtraHolder -> holder.bind(item as ExtraItem.SeatExtra)
        }
    }

    inner class SeatInfoHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(info: ExtraItem.SeatInfo) {
            // The seat code is split on '-' into row and seat, so "B-12" gives row B and seat 12,
            // while a code without '-' leaves the seat part empty.
            itemView.findViewById<TextView>(R.id.tvRow).text = itemView.context.getString(R.string.row_holder, info.seat.code.split("-").getOrNull(0) ?: "")
            itemView.findViewById<TextView>(R.id.tvSeat).text = "${itemView.context.getString(R.string.seat)}:${info.seat.code.split("-").getOrNull(1) ?: ""}"
        }
    }

    inner class SeatExtraHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            // The Done action calls onDone, and returning false leaves the default handling of the
            // action in place.
            itemView.findViewById<TextInputEditText>(R.id.tiExtra).setOnEditorActionListener(object: TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) onDone()
                    return false
                }
            })
        }
        fun bind(extra: ExtraItem.SeatExtra) {
            itemView.findViewById<TextInputLayout>(R.id.tilExtra).error = if (extra.missing) itemView.context.getString(R.string.required_field) else null
            itemView.findViewById<TextInputLayout>(R.id.tilExtra).hint = extra.eventExtra.name
            itemView.findViewById<TextInputEditText>(R.id.tiExtra).let {
                // The watcher is detached before setText so that filling in the stored value
                // doesn't write back into seatExtrasMap.
                it.removeTextChangedListener(textWatcher)
                // The key "email" gets an email keyboard, and any other key capitalises words.
                it.inputType = if (extra.eventExtra.key == "email") InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS else
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                it.setText(seatExtrasMap[extra.seat.id]?.get(extra.eventExtra.key) ?: "")
                // If this is the first missing extra, focus the field and show the keyboard
                if (extra.missing && _items.indexOfFirst { it is ExtraItem.SeatExtra && it.missing } == adapterPosition) {
                    it.findViewById<TextInputEditText>(R.id.tiExtra).requestFocus()
                    (it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .showSoftInput(it, InputMethodManager.SHOW_FORCED)
                }
                it.addTextChangedListener(textWatcher)
            }
        }

        /**
         * Each holder owns one watcher instance, so the same object can be removed and re-added on
         * every rebind.
         */
        private val textWatcher: TextWatcher = object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // adapterPosition is read on each change, so a recycled holder writes to the row
                // it is bound to now.
                val item = _items[adapterPosition] as ExtraItem.SeatExtra
                val seat = item.seat
                val extra = item.eventExtra
                // Creates the seat's inner map on its first edit. Clearing a field stores an empty
                // string, which hasMissingExtras treats as missing.
                val seatExtras = (seatExtrasMap[seat.id] ?: mutableMapOf()).also {
                    it[extra.key] = "$text"
                }
                seatExtrasMap[seat.id] = seatExtras
            }

            override fun afterTextChanged(s: Editable?) { }
        }

    }
}
