/*
 * Standings screen that reads the team id from the Koin property MLB_TEAM_ID, defaulting to 0, and
 * hands it to a lazily created TorosStandingAdapter.
 */
package com.sollezo.toros_tij.ui.standings

import com.sollezo.baseball.di.SollezoBaseballProperties
import com.sollezo.baseball.ui.standings.BMBaseballStandingAdapter
import com.sollezo.baseball.ui.standings.BMBaseballStandingsFragment
import org.koin.android.ext.android.getKoin

class TorosStandingsFragment : BMBaseballStandingsFragment() {

    /**
     * Read when the fragment object is constructed, so the property must be set before newInstance
     * runs.
     */
    private val mlbTeamId: Int = getKoin().getProperty(SollezoBaseballProperties.MLB_TEAM_ID, 0)

    override val closesActivity = true

    override val standingAdapter: BMBaseballStandingAdapter by lazy { TorosStandingAdapter(mlbTeamId) }

    companion object {

        @JvmStatic
        fun newInstance(): TorosStandingsFragment {
            return TorosStandingsFragment()
        }
    }
}
