/*
 * Shows one standalone screen, chosen by a SecondaryScreen passed in the launch intent. start()
 * stores the enum under ARG_SCREEN, the screen property reads it back through argument, and
 * onCreate maps it to a fragment placed in the container.
 */
package com.sollezo.toros_tij.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sollezo.baseball.ui.notifications.BMBaseballNotificationSettingsFragment
import com.sollezo.core.extensions.argument
import com.sollezo.teams.ui.stickers.StickersFragment
import com.sollezo.toros_tij.R
import com.sollezo.toros_tij.ui.calendar.TorosCalendarFragment
import com.sollezo.toros_tij.ui.roster.TorosRosterFragment
import com.sollezo.toros_tij.ui.standings.TorosStandingsFragment

class SecondaryActivity : AppCompatActivity() {
    companion object {
        private const val ARG_SCREEN = "SECONDARY_SCREEN"

        /**
         * Building the intent here keeps the extra key the same as the one the screen property
         * reads.
         */
        @JvmStatic
        fun start(context: Context, screen: SecondaryScreen) {
            context.startActivity(
                Intent(context, SecondaryActivity::class.java)
                    .putExtra(ARG_SCREEN, screen),
            )
        }
    }

    private val screen: SecondaryScreen by argument(ARG_SCREEN)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secondary)
        // Runs on every onCreate, including recreation, so a new fragment replaces whatever was
        // restored in the container.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.secondaryScreenContainer,
                when (screen) {
                    SecondaryScreen.CALENDAR -> TorosCalendarFragment.newInstance()
                    SecondaryScreen.ROSTER -> TorosRosterFragment.newInstance()
                    SecondaryScreen.POSITIONS -> TorosStandingsFragment.newInstance()
                    SecondaryScreen.NOTIFICATIONS -> BMBaseballNotificationSettingsFragment.newInstance(
                        true
                    )

                    SecondaryScreen.SELFIE -> StickersFragment.newInstance()
                },
            ).commit()
    }
}
