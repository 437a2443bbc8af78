/*
 * Shows a team's players as swipeable pages and opens on the player passed in as an argument. The
 * shared roster view model emits the player list. Each emission is reordered by position and given
 * to a new pager adapter, and the pager then jumps to the selected player without animation.
 * Subclasses can change only the page fragment, through the overridable factory.
 */
package com.sollezo.teams.ui.roster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import com.sollezo.teams.R
import com.sollezo.teams.models.TeamPlayer
import com.sollezo.teams.viewmodels.RosterViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

open class BMTeamPlayerPagerFragment : Fragment() {

    /**
     * Pages live in the child fragment manager, and only the visible page is resumed. The state
     * adapter may destroy off-screen pages while keeping their saved state.
     */
    inner class PlayerPagerAdapter(private val teamPlayers: List<TeamPlayer>) : FragmentStatePagerAdapter(childFragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getItem(position: Int) = playerFragmentFactory(teamPlayers[position])

        override fun getCount() = teamPlayers.size
    }

    /**
     * Called once for each page created, so overriding it swaps the page type while the ordering
     * and selection stay here.
     */
    protected open val playerFragmentFactory: (TeamPlayer) -> Fragment = { BMTeamPlayerFragment.newInstance(it) }

    /**
     * Read from the arguments bundle under the key that newInstance sets.
     */
    private val selectedTeamPlayer by argument<TeamPlayer>(ARG_SELECTED_PLAYER)

    /**
     * Obtained from the host activity, so this list is the same instance other fragments of that
     * activity see.
     */
    private val rosterViewModel: RosterViewModel by sharedViewModel()

    /**
     * Final, so subclasses cannot replace the layout that must contain the vpPlayers pager.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_bm_team_player_pager, container, false)

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rosterViewModel.players.nonNullObserve(this) {
            // Pages are ordered by position group; players without a position, then those of another position, come last
            val grouped = it.groupBy { teamPlayer -> teamPlayer.position }
            // Example: A is a DEFENDER, B has no position, C is a GOALKEEPER and D has an unlisted
            // position, so the pages run C, A, B, D. The map keeps insertion order, so its values
            // follow the order of this list.
            val sortedPlayers = listOf(
                grouped["GOALKEEPER"]?.let { goalKeepers -> getString(R.string.goalkeeper) to goalKeepers },
                grouped["DEFENDER"]?.let { defenders -> getString(R.string.defense) to defenders },
                grouped["MIDFIELDER"]?.let { midFielders -> getString(R.string.midfielder) to midFielders },
                grouped["FORWARD"]?.let { forwards -> getString(R.string.forward) to forwards },
                grouped["PITCHER"]?.let { pitcher -> getString(R.string.pitcher) to pitcher },
                grouped["CATCHER"]?.let { catcher -> getString(R.string.catcher) to catcher },
                grouped["INFIELD"]?.let { infield -> getString(R.string.infield) to infield },
                grouped["OUTFIELD"]?.let { outfield -> getString(R.string.outfield) to outfield },
                grouped["TECHNICAL"]?.let { technical -> getString(R.string.technical) to technical },
                grouped["PLAYMAKER"]?.let { playmaker -> getString(R.string.playmaker) to playmaker },
                grouped["ShootingGuard"]?.let { shootingGuard -> getString(R.string.shooting_guard) to shootingGuard },
                grouped["SmallForward"]?.let { smallForward -> getString(R.string.small_forward) to smallForward },
                grouped["Center"]?.let { center -> getString(R.string.center) to center },
                grouped["RUDO"]?.let { rudo -> getString(R.string.rudo) to rudo },
                grouped["TECNICO"]?.let { tecnico -> getString(R.string.tecnico) to tecnico },
                grouped[null]?.let { players -> getString(R.string.players) to players }
            ).filterNotNull().toMap().values.toList().flatten().let { listed -> listed + it.filterNot(listed::contains) }
            // Each emission replaces the adapter, which rebuilds the pages from the new order.
            requireView().findViewById<ViewPager>(R.id.vpPlayers).adapter = PlayerPagerAdapter(sortedPlayers)
            // Uses TeamPlayer equality to find the match. A player who is not in the list gives
            // -1, and ViewPager clamps that to the first page.
            val position = sortedPlayers.indexOf(selectedTeamPlayer)
            requireView().findViewById<ViewPager>(R.id.vpPlayers).setCurrentItem(position, false)
        }
    }

    companion object {
        const val ARG_SELECTED_PLAYER = "SELECTED_PLAYER"

        /**
         * Stores the player under ARG_SELECTED_PLAYER so the pager can open on that player's page.
         */
        @JvmStatic
        fun newInstance(teamPlayer: TeamPlayer) = BMTeamPlayerPagerFragment().withArguments(ARG_SELECTED_PLAYER to teamPlayer)
    }
}
