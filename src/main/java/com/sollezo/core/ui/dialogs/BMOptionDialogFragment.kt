/*
 * Shows an OptionsManager's options as a list of names and hands the chosen option to its
 * onSubmit. newInstance stores a closure in onCreate that captures the typed manager, so nothing
 * is put into the arguments. onCreateDialog runs that closure. A recreated fragment has no
 * closure, so it dismisses itself.
 */
package com.sollezo.core.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the options of an [OptionsManager]; choosing one submits it and closes the dialog.
 */
class BMOptionDialogFragment : AppCompatDialogFragment() {

    companion object {
        val TAG: String = BMOptionDialogFragment::class.java.simpleName

        fun <T : Any> newInstance(optionsManager: OptionsManager<T>) =
            BMOptionDialogFragment().apply { onCreate = { createDialog(optionsManager) } }
    }

    private var onCreate: (() -> Dialog)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        onCreate?.invoke() ?: super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }

    private fun <T : Any> createDialog(optionsManager: OptionsManager<T>): Dialog {
        val names = optionsManager.options.map(optionsManager.optionNameFetcher)
        // The current selection is passed on as its name, not as a position.
        val selected = optionsManager.selectedOption?.let(optionsManager.optionNameFetcher)
        val list = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = OptionsAdapter(names, selected) { position ->
                optionsManager.onSubmit(optionsManager.options[position])
                dismiss()
            }
        }
        return AlertDialog.Builder(requireContext()).setView(list).create()
    }
}
