package com.sollezo.toros_tij.ui.roster

import com.sollezo.teams.ui.roster.BMTeamPlayerAdapter
import com.sollezo.teams.ui.roster.BMTeamPlayerListFragment

class TorosPlayerListFragment : BMTeamPlayerListFragment() {

    private val playerAdapter by lazy { TorosPlayerAdapter(::onPlayerClick) }

    override fun getPlayerAdapter(): BMTeamPlayerAdapter {
        return playerAdapter
    }
}
