/*
 * Hosts the notification settings screen, inflating a layout whose RecyclerView is given an
 * adapter obtained from Koin. The teamID and settings list therefore come from the injection
 * setup, not from this fragment. A boolean argument decides whether the toolbar gets a back icon
 * that calls the activity's onBackPressed. Create the fragment with newInstance so that argument
 * is set before closesActivity is read.
 */
package com.sollezo.baseball.ui.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.sollezo.baseball.R
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments

import kotlinx.android.synthetic.main.fragment_notification_settings.view.*

import org.koin.android.ext.android.inject

/**
 * Notification settings fragment.
 */
class BMBaseballNotificationSettingsFragment : Fragment() {

    /**
     * [Boolean] flag indicating if the toolbar shows a back button that closes the activity.
     */
    private val closesActivity: Boolean by argument(ARG_CLOSES_ACTIVITY)

    /**
     * [BMBaseballNotificationSettingAdapter] adapter.
     */
    private val notificationSettingAdapter: BMBaseballNotificationSettingAdapter by inject()

    /**
     * On create view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_notification_settings, container, false)

    /**
     * On view created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the argument is false the toolbar is left unchanged and no navigation listener is
        // installed.
        if (closesActivity) {
            view.toolbar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_back)
            view.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        }
        // The adapter is attached on each view creation, so a recreated view is given the same
        // injected adapter again.
        view.rvNotificationSettings.adapter = notificationSettingAdapter
    }

    companion object {
        /**
         * Both newInstance and the closesActivity delegate use this key, so they must keep reading
         * and writing the same name.
         */
        private const val ARG_CLOSES_ACTIVITY = "CLOSES_ACTIVITY"

        /**
         * Returns an instance of [BMBaseballNotificationSettingsFragment].
         */
        @JvmStatic
        fun newInstance(closesActivity: Boolean): BMBaseballNotificationSettingsFragment = BMBaseballNotificationSettingsFragment()
                .withArguments(ARG_CLOSES_ACTIVITY to closesActivity)
    }

}
