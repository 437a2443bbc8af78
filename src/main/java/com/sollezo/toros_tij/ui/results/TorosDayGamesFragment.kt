/*
 * Builds the day-games page for this app by reusing the shared baseball fragment and plugging in a
 * TorosGameAdapter that highlights the team id read from the Koin properties. Taps forwarded by
 * the adapter open GameActivity for that game, and newInstance stores the page position in the
 * fragment arguments under "PAGE_POSITION".
 */
package com.sollezo.toros_tij.ui.results

import com.sollezo.baseball.di.SollezoBaseballProperties
import com.sollezo.baseball.mlb.models.MLBGame
import com.sollezo.baseball.ui.game.GameActivity
import com.sollezo.baseball.ui.results.BMBaseballDayGamesFragment
import com.sollezo.baseball.ui.results.BaseBMBaseballGameAdapter
import com.sollezo.baseball.ui.results.PagePosition
import com.sollezo.core.extensions.withArguments

import org.koin.android.ext.android.getKoin

class TorosDayGamesFragment : BMBaseballDayGamesFragment() {
    // Team id to highlight, read from the Koin properties
    private val mlbTeamId: Int = getKoin().getProperty(SollezoBaseballProperties.MLB_TEAM_ID, 0)

    /**
     * Each call creates a new adapter bound to the same mlbTeamId, and its click handler passes
     * the game's gamePk as a string to GameActivity.start.
     */
    override val gameAdapterFactory: ((MLBGame) -> Unit) -> BaseBMBaseballGameAdapter = { onGameClick ->
        TorosGameAdapter(mlbTeamId) { game ->
            GameActivity.start(requireContext(), game.gamePk.toString(), false)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(position: PagePosition): TorosDayGamesFragment =
            TorosDayGamesFragment().withArguments("PAGE_POSITION" to position)
    }
}
