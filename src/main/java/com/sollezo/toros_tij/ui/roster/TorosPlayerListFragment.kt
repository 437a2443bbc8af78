/*
 * Swaps in a TorosPlayerAdapter, created lazily on first use, whose row taps go to this fragment's
 * onPlayerClick.
 */
package com.sollezo.toros_tij.ui.roster

import com.sollezo.teams.ui.roster.BMTeamPlayerAdapter
import com.sollezo.teams.ui.roster.BMTeamPlayerListFragment

class TorosPlayerListFragment : BMTeamPlayerListFragment() {

    override val playerAdapter: BMTeamPlayerAdapter by lazy { TorosPlayerAdapter(::onPlayerClick) }
}
