/*
 * Shows a team roster screen whose child area switches between a player list and a single-player
 * pager, depending on the mode held by a RosterViewModel shared with the host activity. Each mode
 * change replaces the child fragment in the container and sets the toolbar's back icon and click
 * action to match. Subclasses can supply their own list and pager fragments by overriding the two
 * factories.
 */
package com.sollezo.teams.ui.roster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import com.sollezo.teams.R
import com.sollezo.teams.models.RosterMode
import com.sollezo.teams.models.TeamPlayer
import com.sollezo.teams.viewmodels.RosterViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

open class BMTeamRosterFragment: Fragment() {
    companion object {
        private const val ARG_CLOSES_ACTIVITY = "CLOSES_ACTIVITY"
        private const val ARG_TITLE = "TITLE"

        /**
         * Stores both values as arguments, which the delegates below read back; defaults are no
         * activity closing and the title "EQUIPO".
         */
        @JvmStatic
        fun newInstance(
            closesActivity: Boolean = false,
            title: String = "EQUIPO"
        ) = BMTeamRosterFragment().withArguments(
            ARG_CLOSES_ACTIVITY to closesActivity,
            ARG_TITLE to title
        )
    }

    internal val rosterViewModel: RosterViewModel by sharedViewModel()
    internal val closesActivity by argument<Boolean>(ARG_CLOSES_ACTIVITY)
    private val title by argument<String>(ARG_TITLE)

    /**
     * Called on every switch to List mode, so each switch gets a new list fragment.
     */
    protected open val playerListFragmentFactory: () -> BMTeamPlayerListFragment = {
        BMTeamPlayerListFragment.newInstance()
    }

    protected open val playerPagerFragmentFactory: (TeamPlayer) -> BMTeamPlayerPagerFragment = {
        BMTeamPlayerPagerFragment.newInstance(it)
    }

    /**
     * The layout must provide tvTitle, toolbar and rosterContainer, which the code below looks up.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_roster, container, false)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvTitle).text = this.title

        // Each mode emitted builds one transaction that replaces the container content and is
        // committed at the end.
        rosterViewModel.mode.nonNullObserve(this) {
            val transaction = childFragmentManager.beginTransaction()
            when(it) {
                RosterMode.List -> {
                    // When closesActivity is false there is no icon, and the click listener below
                    // does nothing.
                    requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = if (this.closesActivity) ContextCompat.getDrawable(requireContext(), R.drawable.ic_back) else null

                    requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                        if (this.closesActivity) {
                            this.activity?.onBackPressed()
                        }
                    }

                    transaction.replace(R.id.rosterContainer, playerListFragmentFactory())
                }
                is RosterMode.Pager -> {
                    requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_back)
                    // Going back here changes the mode, which runs this observer again and shows
                    // the list.
                    requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                        rosterViewModel.setMode(RosterMode.List)
                    }

                    transaction.replace(R.id.rosterContainer, playerPagerFragmentFactory(it.selectedPlayer))
                }
            }
            transaction.commit()
        }

        // Runs after the observer is registered.
        rosterViewModel.getTeamRoster()
    }
}
