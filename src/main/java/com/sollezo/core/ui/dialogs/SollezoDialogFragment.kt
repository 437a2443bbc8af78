/*
 * Shows a full-screen dialog whose content is driven by shared view-model state rather than by
 * fragment arguments. The view model comes from the host activity's scope, so any screen sharing
 * it can push LOADING, SUCCESS or ERROR states. Each state reconfigures the same message text,
 * progress view and OK button. LOADING shows either progress or the OK button, SUCCESS finishes
 * progress and then either shows the message or closes the dialog, and ERROR marks progress as
 * failed and lets the user cancel. Tapping OK or pausing the fragment dismisses it.
 */
package com.sollezo.core.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.sollezo.core.R
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.ui.custom.SollezoProgressView
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import com.sollezo.core.viewmodels.DialogState
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class SollezoDialogFragment: AppCompatDialogFragment() {

    companion object {
        val TAG = SollezoDialogFragment::class.java.simpleName

        @JvmStatic
        fun lazyInstance(): Lazy<SollezoDialogFragment> = lazy { newInstance() }

        @JvmStatic
        fun newInstance() = SollezoDialogFragment()
    }

    /**
     * Resolved through Koin against the host activity's scope on first use from lifecycle
     * callbacks, so no thread synchronization is requested.
     */
    private val viewModel: SollezoDialogViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.SollezoDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sollezo_dialog, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Clears the window background so only the inflated layout's own drawing shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emitted state is split into its phase, message text, cancel flag and loading flag,
        // and any other phase leaves the views as they are.
        viewModel.state.nonNullObserve(this) { (uiState, message, cancelable, isLoading) ->
            when (uiState) {
                DialogState.LOADING -> {
                    isCancelable = cancelable
                    requireView().apply {
                        findViewById<TextView>(R.id.tvMessage).apply {
                            gravity = Gravity.CENTER
                            // A null message hides the text; otherwise it is shown centered.
                            visibility = message?.let {
                                View.VISIBLE
                            } ?: View.GONE
                        }
                        findViewById<SollezoProgressView>(R.id.progressView).apply {
                            visibility = if (isLoading) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                        findViewById<MaterialButton>(R.id.btnOk).apply {
                            // The OK button appears only when no progress runs, so a LOADING state
                            // with isLoading false acts as a plain message with OK.
                            visibility = if (isLoading) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        }
                    }
                    if (isLoading) {
                        requireView().findViewById<SollezoProgressView>(R.id.progressView)
                                .startProgress()
                    }
                    requireView().findViewById<TextView>(R.id.tvMessage).text = message
                }
                DialogState.SUCCESS -> {
                    requireView().findViewById<TextView>(R.id.tvMessage)
                            .apply { gravity = Gravity.LEFT }
                    // Progress is finished only when the state says loading was shown, matching
                    // the start call in LOADING.
                    if (isLoading) {
                        requireView().findViewById<SollezoProgressView>(R.id.progressView)
                                .finishProgress()
                    }

                    // With no message there is nothing to confirm, so the dialog closes right
                    // away.
                    message?.also {
                        requireView().findViewById<TextView>(R.id.tvMessage).text = it
                        requireView().findViewById<MaterialButton>(R.id.btnOk).apply {
                            visibility = View.VISIBLE
                        }
                    } ?: dismiss()
                }
                DialogState.ERROR -> {
                    // Errors can always be cancelled by the user, whatever cancel flag the state
                    // carries.
                    isCancelable = true
                    if (isLoading) {
                        requireView().findViewById<SollezoProgressView>(R.id.progressView)
                                .setError()
                    }
                    requireView().apply {
                        // After being marked as failed, the progress view is hidden, leaving only
                        // the message and the OK button.
                        findViewById<SollezoProgressView>(R.id.progressView).visibility =
                                View.GONE
                        findViewById<TextView>(R.id.tvMessage)
                                .apply { gravity = Gravity.LEFT }
                        findViewById<MaterialButton>(R.id.btnOk).apply {
                            visibility = View.VISIBLE
                        }
                    }.findViewById<TextView>(R.id.tvMessage).text = message
                }

                else -> Unit
            }
        }

        // Registered once per created view, after the observer, and each tap simply closes the
        // dialog.
        requireView().findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dismiss()
        }

    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to full screen; this is done in onStart because the dialog window
        // is set up by then.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onPause() {
        // Any pause closes the dialog, and the state-loss variant avoids failing if instance state
        // was already saved.
        dismissAllowingStateLoss()
        super.onPause()
    }

}
