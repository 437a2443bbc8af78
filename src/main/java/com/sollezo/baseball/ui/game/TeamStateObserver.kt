/*
 * Reacts to a chosen team by recoloring the away and home buttons of the fragment held by the
 * LiveFeedObserver. It then refills that fragment's boxscore adapter for the chosen team, using
 * the live feed captured at construction. The chosen button gets the theme accent color and the
 * other gets the divider color. The fragment's context and view must exist when it is invoked.
 */
package com.sollezo.baseball.ui.game

import androidx.core.content.ContextCompat
import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBLiveFeed
import com.sollezo.baseball.viewmodels.GameTeamState
import com.google.android.material.button.MaterialButton

internal class TeamStateObserver(
    private val liveFeedObserver: LiveFeedObserver,
    private val liveFeed: MLBLiveFeed
) : (GameTeamState) -> Unit {

    override fun invoke(state: GameTeamState) {
        val ta = liveFeedObserver.fragment.requireContext().theme.obtainStyledAttributes(com.sollezo.core.R.styleable.SollezoCoreStyleAttributes)
        // The resource accent color is the fallback when the theme has no bm_accent_color or
        // reading it throws.
        var color = ContextCompat.getColor(liveFeedObserver.fragment.requireContext(), com.sollezo.core.R.color.bm_colorAccent)

        try {
            color = ta.getColor(com.sollezo.core.R.styleable.SollezoCoreStyleAttributes_bm_accent_color, color)
        } catch (ignored: Exception) {
        }
        ta.recycle()

        liveFeedObserver.fragment.requireView().findViewById<MaterialButton>(R.id.btnAwayTeam).apply {
            val newColor = when (state) {
                GameTeamState.AWAY -> {
                    color
                }
                GameTeamState.HOME -> {
                    ContextCompat.getColor(
                        liveFeedObserver.fragment.requireContext(),
                        R.color.baseball_divider
                    )
                }
            }

            setTextColor(newColor)
        }

        liveFeedObserver.fragment.requireView().findViewById<MaterialButton>(R.id.btnHomeTeam).apply {

            // The color variable is reused here, so the away button must be styled first. For AWAY
            // it is overwritten with the divider color; for HOME it keeps the accent.
            when (state) {
                GameTeamState.AWAY -> {
                    color = ContextCompat.getColor(
                        liveFeedObserver.fragment.requireContext(),
                        R.color.baseball_divider
                    )
                }
                GameTeamState.HOME -> {

                }
            }

            setTextColor(color)
        }

        liveFeedObserver.fragment.boxscoreAdapter.setBoxscore(liveFeed, state)
    }
}
