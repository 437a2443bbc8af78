/*
 * Shows one group of stats, batting or pitching, as a list backed by a view model shared with the
 * host activity. The group is read from the arguments set by newInstance. Each stats emission
 * re-subscribes to the player or team selection, and each selection picks one of four stat lists
 * to hand to the adapter. Tapping a row opens the detailed screen.
 */
package com.sollezo.baseball.ui.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sollezo.baseball.R
import com.sollezo.baseball.viewmodels.BMBaseballStatsViewModel
import com.sollezo.baseball.viewmodels.StatType
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.core.extensions.withArguments
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class StatGroupFragment : Fragment() {

    /**
     * Shared with the activity, so sibling fragments see the same stats and the same player or
     * team selection.
     */
    private val statsViewModel by sharedViewModel<BMBaseballStatsViewModel>()
    private val statGroup by argument<StatGroup>(ARG_STAT_GROUP)

    /**
     * Built once per fragment instance and reused if the view is recreated; a row click starts the
     * detail screen from the host activity.
     */
    private val statAdapter by lazy {
        BMBaseballStatAdapter { statItem ->
            requireActivity().let { BMBaseballStatDetailedActivity.start(it, statItem) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_bm_baseball_stat_group, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rvStats = requireView().findViewById<RecyclerView>(R.id.rvStats)

        rvStats.adapter = statAdapter

        statsViewModel.stats.nonNullObserve(viewLifecycleOwner) { stats ->
            statsViewModel.statType.removeObservers(viewLifecycleOwner)
            statsViewModel.statType.nonNullObserve(viewLifecycleOwner) { statType ->
                val items = when {
                    statGroup == StatGroup.BATTING && statType == StatType.PLAYER -> {
                        statsViewModel.getPlayerBattingStatItems(stats.playerBatting)
                    }
                    statGroup == StatGroup.BATTING && statType == StatType.TEAM -> {
                        statsViewModel.getTeamBattingStatItems(stats.teamBatting)
                    }
                    statGroup == StatGroup.PITCHING && statType == StatType.PLAYER -> {
                        statsViewModel.getPlayerPitchingStatItems(stats.playerPitching)
                    }
                    statGroup == StatGroup.PITCHING && statType == StatType.TEAM -> {
                        statsViewModel.getTeamPitchingStatItems(stats.teamPitching)
                    }
                    else -> {
                        emptyList()
                    }
                }

                statAdapter.stats = items
            }
        }
    }

    companion object {

        private const val ARG_STAT_GROUP = "STAT_GROUP"

        @JvmStatic
        fun newInstance(statType: StatGroup) = StatGroupFragment().withArguments(
            ARG_STAT_GROUP to statType
        )
    }
}
