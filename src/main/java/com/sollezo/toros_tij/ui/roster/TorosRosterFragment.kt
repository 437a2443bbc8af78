package com.sollezo.toros_tij.ui.roster

import com.sollezo.teams.ui.roster.BMTeamPlayerListFragment
import com.sollezo.teams.ui.roster.BMTeamRosterFragment

class TorosRosterFragment : BMTeamRosterFragment() {

    private val playerListFragmentFactory = { TorosPlayerListFragment() }

    override fun getPlayerListFragmentFactory(): () -> BMTeamPlayerListFragment {
        return playerListFragmentFactory
    }

    companion object {

        @JvmStatic
        fun newInstance(): BMTeamRosterFragment {
            return BMTeamRosterFragment.newInstance(true)
        }
    }
}
