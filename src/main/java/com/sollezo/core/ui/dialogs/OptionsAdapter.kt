/*
 * Shows a list of option strings in a RecyclerView, one row per string. It ticks the checkbox of
 * each row whose text equals selectedOption and reports taps back by row position through
 * onOptionClick.
 */
package com.sollezo.core.ui.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sollezo.core.R

internal class OptionsAdapter(private val options: List<String>, private val selectedOption: String?, val onOptionClick: (Int) -> Unit) : RecyclerView.Adapter<OptionsAdapter.OptionHolder>() {
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_option, parent, false)
		return OptionHolder(view)
	}

	override fun getItemCount(): Int {
		return options.size
	}

	override fun onBindViewHolder(holder: OptionHolder, position: Int) {
		holder.bind(options[position])
	}

	inner class OptionHolder(v: View) : RecyclerView.ViewHolder(v) {
		init {
			// adapterPosition is read when the tap happens, so the callback gets the row's current
			// index. It can be RecyclerView.NO_POSITION (-1) while the row is being removed.
			itemView.setOnClickListener { onOptionClick(adapterPosition) }
		}

		fun bind(option: String) {
			itemView.findViewById<TextView>(R.id.tvOption)
					.text = option
			itemView.findViewById<CheckBox>(R.id.cbOption)
					.isChecked = option == selectedOption
		}
	}
}
