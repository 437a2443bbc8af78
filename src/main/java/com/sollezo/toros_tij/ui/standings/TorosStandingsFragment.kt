package com.sollezo.toros_tij.ui.standings

import com.sollezo.baseball.ui.standings.BMBaseballStandingAdapter
import com.sollezo.baseball.ui.standings.BMBaseballStandingsFragment
import org.koin.android.ext.android.getKoin

class TorosStandingsFragment : BMBaseballStandingsFragment() {

    private val mlbTeamId: Int = getKoin().getProperty("", 0)

    private val closesActivity = true

    private val standingAdapter by lazy { TorosStandingAdapter(mlbTeamId) }

    override fun getStandingAdapter(): BMBaseballStandingAdapter {
        return standingAdapter
    }

    override fun getClosesActivity(): Boolean {
        return closesActivity
    }

    companion object {

        @JvmStatic
        fun newInstance(): TorosStandingsFragment {
            return TorosStandingsFragment()
        }
    }
}
