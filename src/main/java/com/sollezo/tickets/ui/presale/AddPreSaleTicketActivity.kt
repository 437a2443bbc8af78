/*
 * Collects the presale fields an event asks for and submits them to add a presale ticket,
 * reporting RESULT_OK to the caller only on success. The event's preSaleOptions become
 * RecyclerView rows, with a single barcode field when that list is empty. Each row's TextWatcher
 * writes the typed text into optionsMap under the option's value. onDone first checks that every
 * option has a non-empty entry, then sends the map plus eventID to PreSaleViewModel. Empty fields
 * are flagged on their items and rebound, so they show an error and the first one takes focus.
 */
package com.sollezo.tickets.ui.presale

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.core.extensions.argument
import com.sollezo.core.ui.dialogs.BMGenericDialogFragment
import com.sollezo.core.ui.dialogs.DialogSettings
import com.sollezo.core.ui.dialogs.DialogType
import com.sollezo.tickets.R
import com.sollezo.tickets.models.BMEvent
import com.sollezo.tickets.models.BMEventPreSaleOption
import com.sollezo.tickets.viewmodels.PreSaleViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import org.koin.androidx.viewmodel.ext.android.viewModel

class AddPreSaleTicketActivity: AppCompatActivity() {

    companion object {

        private const val ARG_EVENT = "EVENT"

        /**
         * The caller matches this against requestCode in onActivityResult.
         */
        const val REQUEST_CODE_ADD_EVENT = 17767

        /**
         * Does nothing when callingActivity is null; otherwise the result goes back to that
         * activity.
         */
        fun start(callingActivity: FragmentActivity?, event: BMEvent) {
            callingActivity?.startActivityForResult(
              Intent(callingActivity, AddPreSaleTicketActivity::class.java).putExtra(
                ARG_EVENT,
                event
              ),
              REQUEST_CODE_ADD_EVENT
            )
        }
    }

    private val preSaleViewModel by viewModel<PreSaleViewModel>()
    private val event by argument<BMEvent>(ARG_EVENT)
    /**
     * Both are shared by the adapter and the holders. optionsMap outlives row recycling, so a
     * rebound row refills its field from the map.
     */
    val items = mutableListOf<BMEventPreSaleOption>()
    val optionsMap = mutableMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pre_sale_ticket)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvTitle).text = event.name
        findViewById<RecyclerView>(R.id.rvPreSaleOptions).adapter = optionsAdapter
        // Falls back to one barcode option when the event lists none, so the form always has at
        // least one field.
        optionsAdapter.setOptions(
          event.preSaleOptions.takeIf { it.isNotEmpty() } ?: listOf(
            BMEventPreSaleOption(
              "Código de barras", "barcode"
            )
          )
        )
        findViewById<MaterialButton>(R.id.btnAdd).setOnClickListener { onDone() }
    }

    /**
     * Reached from the Add button and from the keyboard Done action in any row; if any field is
     * empty, it returns without sending anything.
     */
    fun onDone() {
        if (optionsAdapter.hasMissingOptions()) {
            return
        }
        val dialog = BMGenericDialogFragment.newInstance(
          DialogSettings(DialogType.PROGRESS, "")
        )
        dialog.show(supportFragmentManager, BMGenericDialogFragment.TAG)
        // Copying keeps eventID out of optionsMap, so hasMissingOptions and the rows only ever see
        // option keys.
        val params = optionsMap.toMutableMap()
        params["eventID"] = event.id.toString()
        // Success and error are checked separately, so the screen closes only when success is
        // non-null, and the alert shows only when error is non-null.
        preSaleViewModel.addPreSaleTicket(params) { (success, error) ->
            dialog.dismiss()
            success?.let {
                setResult(RESULT_OK)
                finish()
            }
            error?.let {
                BMGenericDialogFragment.newInstance(
                  DialogSettings(
                    DialogType.ALERT, getString(R.string.error_adding_ticket)
                  )
                ).show(supportFragmentManager, BMGenericDialogFragment.TAG)
            }
        }
    }

    /**
     * Because the property is private, it keeps the anonymous object type, which lets onDone and
     * onCreate call hasMissingOptions and setOptions.
     */
    private val optionsAdapter = object : RecyclerView.Adapter<OptionHolder>() {

        // Example: options barcode and dni with optionsMap {barcode="1"} leaves only dni empty, so
        // dni is flagged and rebound and the method returns true.
        fun hasMissingOptions(): Boolean {
            clearErrors()
            val missingItems = items.filter { optionsMap[it.value].isNullOrEmpty() }.takeIf { it.isNotEmpty() }
              ?: return false
            missingItems.forEach {
                items[items.indexOf(it)].missing = true
                notifyItemChanged(items.indexOf(it))
            }
            return true
        }

        fun setOptions(preSaleOptions: List<BMEventPreSaleOption>) {
            items.clear()
            items.addAll(preSaleOptions)
            notifyDataSetChanged()
        }

        // Only items that now have text are unflagged and rebound; empty items keep their flag.
        private fun clearErrors() {
            items.forEachIndexed { index, item ->
                if (optionsMap[item.value].isNullOrEmpty().not()) {
                    item.missing = false
                    notifyItemChanged(index)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bm_ticket_pre_sale_option, parent, false)
            return OptionHolder(view)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: OptionHolder, position: Int) {
            holder.bind(items[position])
        }
    }

    /**
     * Declared inner so it can read items and optionsMap and call onDone.
     */
    inner class OptionHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * Returning false lets the editor carry on with its default Done handling after submission
         * starts.
         */
        init {
            itemView.findViewById<TextInputEditText>(R.id.tiOption).setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onDone()
                }
                false
            }
        }

        private val textWatcher = object : TextWatcher {

            // Stores the text under the value of the option at this row's current position, so the
            // typed value follows the option and not the view.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val key = items[adapterPosition].value
                optionsMap[key] = text.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }

        fun bind(preSaleOption: BMEventPreSaleOption) {

            itemView.findViewById<TextInputLayout>(R.id.tilOption).hint = preSaleOption.name
            // missing is nullable; only true shows the error, while null or false clears it.
            itemView.findViewById<TextInputLayout>(R.id.tilOption).error = if (preSaleOption.missing == true) {
                itemView.context.getString(R.string.required_field)
            } else {
                null
            }
            // Removing the watcher means that filling the field from optionsMap during bind does
            // not fire onTextChanged; the watcher is added back at the end of bind.
            itemView.findViewById<TextInputEditText>(R.id.tiOption).removeTextChangedListener(textWatcher)
            itemView.findViewById<TextInputEditText>(R.id.tiOption).setText(optionsMap[preSaleOption.value] ?: "")
            if (preSaleOption.missing == true) {
                // Only the first missing field takes focus and opens the keyboard
                val missingIndex = items.indexOfFirst { it.missing == true }
                if (missingIndex == adapterPosition) {
                    itemView.findViewById<TextInputEditText>(R.id.tiOption).requestFocus()
                    val imm = itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(itemView.findViewById<TextInputEditText>(R.id.tiOption), InputMethodManager.SHOW_FORCED)
                }
            }
            itemView.findViewById<TextInputEditText>(R.id.tiOption).addTextChangedListener(textWatcher)
        }
    }
}
