package com.sollezo.toros_tij.ui.results

import com.sollezo.baseball.ui.results.BMBaseballDayGamesFragment
import com.sollezo.baseball.ui.results.BMBaseballLeagueGamesFragment
import com.sollezo.baseball.ui.results.PagePosition

class TorosResultsFragment : BMBaseballLeagueGamesFragment() {

    private val dayGamesFactory = { position: PagePosition -> TorosDayGamesFragment.newInstance(position) }

    override fun getDayGamesFactory(): (PagePosition) -> BMBaseballDayGamesFragment {
        return dayGamesFactory
    }
}
