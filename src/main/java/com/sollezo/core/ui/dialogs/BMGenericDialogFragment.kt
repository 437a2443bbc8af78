/*
 * Builds one of three AlertDialog kinds from the DialogSettings passed to newInstance. INPUT adds
 * an EditText whose text goes to the input manager on OK, PROGRESS shows a spinner with no
 * positive button, and ALERT shows a plain OK. Settings live only in a field, so a fragment the
 * system recreates has none and dismisses itself.
 */
package com.sollezo.core.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * Alert, input or progress dialog drawn from a [DialogSettings].
 */
class BMGenericDialogFragment : AppCompatDialogFragment() {

    companion object {
        val TAG: String = BMGenericDialogFragment::class.java.simpleName

        // The settings hold callbacks, so they stay in memory instead of the arguments bundle.
        fun newInstance(settings: DialogSettings) = BMGenericDialogFragment().apply { this.settings = settings }
    }

    private var settings: DialogSettings? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no settings, as after re-creation through the default constructor, a default dialog
        // is returned and the fragment is dismissed at once.
        val settings = settings ?: return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
        isCancelable = settings.cancelable
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(settings.title)
            .setMessage(settings.message)
        // A positive button without text falls back to the platform OK label. The negative button
        // falls back to Cancel in the same way.
        val okText = settings.positiveButton?.text ?: getString(android.R.string.ok)
        when (settings.type) {
            DialogType.INPUT -> {
                val input = EditText(requireContext()).apply {
                    settings.inputManager?.text?.let { setText(it) }
                    hint = settings.inputManager?.hint
                    settings.inputManager?.inputType?.let { inputType = it }
                    settings.inputManager?.maxCharacters?.let { filters = arrayOf(InputFilter.LengthFilter(it)) }
                }
                // positiveButton's onClick runs first, then onSubmit receives the EditText's text
                // as it stands at click time.
                builder.setView(input).setPositiveButton(okText) { _, _ ->
                    settings.positiveButton?.onClick?.invoke()
                    settings.inputManager?.onSubmit?.invoke(input.text.toString())
                }
            }
            // PROGRESS gets no positive button. It has a negative button only if the settings
            // define one.
            DialogType.PROGRESS -> builder.setView(ProgressBar(requireContext()))
            DialogType.ALERT -> builder.setPositiveButton(okText) { _, _ -> settings.positiveButton?.onClick?.invoke() }
        }
        settings.negativeButton?.let { button ->
            builder.setNegativeButton(button.text ?: getString(android.R.string.cancel)) { _, _ -> button.onClick?.invoke() }
        }
        return builder.create()
    }
}
