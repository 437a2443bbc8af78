/*
 * Lists navigation destinations as singleton objects, each holding a lambda that builds its
 * Fragment. Because a lambda is stored rather than a Fragment, nothing is constructed until a
 * caller invokes fragmentFactory. Results and Notifications call constructors directly, while the
 * rest go through newInstance.
 */
package com.sollezo.bravos.models

import androidx.fragment.app.Fragment
import com.sollezo.baseball.ui.notifications.BMBaseballNotificationSettingsFragment
import com.sollezo.core.extensions.withArguments
import com.sollezo.core.ui.auth.SessionManagerFragment
import com.sollezo.core.ui.orders.SollezoOrdersFragment
import com.sollezo.tickets.ui.events.EventsFragment
import com.sollezo.toros_tij.ui.calendar.TorosCalendarFragment
import com.sollezo.toros_tij.ui.home.TorosHomeFragment
import com.sollezo.toros_tij.ui.results.TorosResultsFragment
import com.sollezo.toros_tij.ui.roster.TorosRosterFragment
import com.sollezo.toros_tij.ui.standings.TorosStandingsFragment

/**
 * Being sealed, a when over MainScreen can be exhaustive across these nine objects without an else
 * branch.
 */
sealed class MainScreen(val fragmentFactory: () -> Fragment) {
    object Home : MainScreen({ TorosHomeFragment.newInstance() })
    object Tickets : MainScreen({ EventsFragment.newInstance(true) })
    object Results : MainScreen({ TorosResultsFragment() })
    object Roster : MainScreen({ TorosRosterFragment.newInstance() })
    object Calendar : MainScreen({ TorosCalendarFragment.newInstance() })
    object Notifications : MainScreen({ BMBaseballNotificationSettingsFragment() })
    object Standings : MainScreen({ TorosStandingsFragment.newInstance() })
    /**
     * Orders is the only destination that adds an argument after creation, setting SHOW_TOOLBAR to
     * true through withArguments.
     */
    object Orders : MainScreen({
        SollezoOrdersFragment.newInstance().withArguments(
            "SHOW_TOOLBAR" to true
        )
    })

    object Profile : MainScreen({ SessionManagerFragment.newInstance(false) })
}
