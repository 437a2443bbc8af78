/*
 * Shows the roster as a list. The RecyclerView is bound to playerAdapter, which is refreshed from
 * the shared RosterViewModel's players. A tap switches that view model into pager mode for the
 * chosen player. Because getSharedViewModel returns the activity-scoped instance, other fragments
 * observing the same view model see the mode change.
 */
package com.sollezo.teams.ui.roster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.teams.R
import com.sollezo.teams.models.RosterMode
import com.sollezo.teams.models.TeamPlayer
import com.sollezo.teams.viewmodels.RosterViewModel

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

open class BMTeamPlayerListFragment : Fragment() {

    /**
     * The adapter holds a bound reference to onPlayerClick, so a subclass override of
     * onPlayerClick is what the default adapter calls.
     */
    protected open val playerAdapter: BMTeamPlayerAdapter by lazy {
        BMTeamPlayerAdapter(::onPlayerClick)
    }

    /**
     * Lazy without synchronization; it is only touched from lifecycle callbacks and click
     * handlers.
     */
    private val rosterViewModel: RosterViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<RosterViewModel>()
    }

    open fun onPlayerClick(teamPlayer: TeamPlayer) {
        rosterViewModel.setMode(RosterMode.Pager(teamPlayer))
    }

    /**
     * Final, so subclasses customize behaviour only through playerAdapter and onPlayerClick.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bm_team_player_list, container, false)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvPlayers).adapter = playerAdapter
        // Each non-null emission replaces the adapter's list in full.
        rosterViewModel.players.nonNullObserve(this) {
            playerAdapter.setPlayers(requireContext(), it)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            BMTeamPlayerListFragment()
    }
}
