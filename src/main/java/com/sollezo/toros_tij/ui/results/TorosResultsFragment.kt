/*
 * Supplies the league games screen with a factory that builds each day page as a
 * TorosDayGamesFragment for the page position it is given.
 */
package com.sollezo.toros_tij.ui.results

import com.sollezo.baseball.ui.results.BMBaseballDayGamesFragment
import com.sollezo.baseball.ui.results.BMBaseballLeagueGamesFragment
import com.sollezo.baseball.ui.results.PagePosition

class TorosResultsFragment : BMBaseballLeagueGamesFragment() {

    override val dayGamesFactory: (PagePosition) -> BMBaseballDayGamesFragment =
        { position: PagePosition -> TorosDayGamesFragment.newInstance(position) }
}
