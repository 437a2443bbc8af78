/*
 * Roster screen whose player list is a TorosPlayerListFragment, newly built on each factory call.
 */
package com.sollezo.toros_tij.ui.roster

import com.sollezo.core.extensions.withArguments
import com.sollezo.teams.ui.roster.BMTeamPlayerListFragment
import com.sollezo.teams.ui.roster.BMTeamRosterFragment

class TorosRosterFragment : BMTeamRosterFragment() {

    override val playerListFragmentFactory: () -> BMTeamPlayerListFragment = { TorosPlayerListFragment() }

    companion object {

        @JvmStatic
        fun newInstance(): BMTeamRosterFragment {
            // Stores CLOSES_ACTIVITY as true and TITLE as "EQUIPO" in the fragment's arguments.
            return TorosRosterFragment().withArguments("CLOSES_ACTIVITY" to true, "TITLE" to "EQUIPO")
        }
    }
}
