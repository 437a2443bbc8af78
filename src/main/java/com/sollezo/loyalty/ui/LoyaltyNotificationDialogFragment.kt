/*
 * Shows a brief toast-like dialog in the top-end corner with the points just gained and the new
 * total. It builds the dialog without a title, a dim or a background. It also plays a coin sound
 * and dismisses itself after SHOW_DURATION or on tap. The pending auto-dismiss is cancelled in
 * onDestroy.
 */
package com.sollezo.loyalty.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.dp_i
import com.sollezo.core.extensions.withArguments
import com.sollezo.loyalty.R

class LoyaltyNotificationDialogFragment : AppCompatDialogFragment() {
    /**
     * Both point values fall back to 0 when the argument is absent.
     */
    private val gainedPoints by argument(ARG_GAINED_POINTS, 0)
    private val previousPoints by argument(ARG_PREVIOUS_POINTS, 0)
    /**
     * The Handler binds to the looper of the thread that creates the fragment.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.SollezoDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_loyalty_notification_dialog, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        super.onCreateDialog(savedInstanceState).also { dialog ->
            dialog.window?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setWindowAnimations(R.style.LoyaltyNotificationDialogAnimation)
                // requestFeature must run before content is set, which is why it is done here
                // before the dialog receives the view.
                requestFeature(Window.FEATURE_NO_TITLE)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setGravity(Gravity.TOP or Gravity.END)
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tvCoinsGained).text = "$gainedPoints"
        // The shown total is the sum. For example, gained 15 and previous 100 displays 115.
        view.findViewById<TextView>(R.id.tvCurrentCoins).text = "${gainedPoints + previousPoints}"

        view.findViewById<FrameLayout>(R.id.loyaltyNotificationDialogContainer).setOnClickListener { dismiss() }

        // Each player releases itself once playback completes.
        MediaPlayer.create(context, R.raw.coin_sound).apply { setOnCompletionListener { it.release() } }.start()

        // The state-loss variant keeps the timed dismiss from throwing if it fires after the host
        // has saved its state.
        handler.postDelayed({ dismissAllowingStateLoss() }, SHOW_DURATION)

        dialog?.window?.run {
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                // Because gravity includes TOP, y pushes the dialog 64dp down from the top edge.
                y = view.dp_i(64f)
            }
            setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroy() {
        // This drops the pending auto-dismiss so it cannot run on a destroyed fragment.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        val TAG = LoyaltyNotificationDialogFragment::class.java.simpleName

        private const val ARG_GAINED_POINTS = "GAINED_POINTS"
        private const val ARG_PREVIOUS_POINTS = "PREVIOUS_POINTS"
        private const val SHOW_DURATION = 3000L

        @JvmStatic
        fun newInstance(gainedPoints: Int, previousPoints: Int) =
            LoyaltyNotificationDialogFragment().withArguments(
                ARG_GAINED_POINTS to gainedPoints,
                ARG_PREVIOUS_POINTS to previousPoints
            )
    }
}
