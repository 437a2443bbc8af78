package com.sollezo.baseball.ui.game

import androidx.core.content.ContextCompat
import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBLiveFeed
import com.sollezo.baseball.viewmodels.GameTeamState
import com.google.android.material.button.MaterialButton

internal class BoxscoreFragmentOnViewCreatedClosure3x38(
    private val outer: BoxscoreFragmentOnViewCreatedClosure3,
    private val liveFeed: MLBLiveFeed
) : (GameTeamState) -> Unit {

    override fun invoke(state: GameTeamState) {
        val ta = outer.fragment.requireContext().theme.obtainStyledAttributes(com.sollezo.core.R.styleable.SollezoCoreStyleAttributes)
        var color = ContextCompat.getColor(outer.fragment.requireContext(), com.sollezo.core.R.color.bm_colorAccent)

        try {
            color = ta.getColor(com.sollezo.core.R.styleable.SollezoCoreStyleAttributes_bm_accent_color, color)
        } catch (ignored: Exception) {
        }
        ta.recycle()

        outer.fragment.requireView().findViewById<MaterialButton>(R.id.btnAwayTeam).apply {
            val newColor = when (state) {
                GameTeamState.AWAY -> {
                    color
                }
                GameTeamState.HOME -> {
                    ContextCompat.getColor(
                        outer.fragment.requireContext(),
                        R.color.baseball_divider
                    )
                }
            }

            setTextColor(newColor)
        }

        outer.fragment.requireView().findViewById<MaterialButton>(R.id.btnHomeTeam).apply {

            when (state) {
                GameTeamState.AWAY -> {
                    color = ContextCompat.getColor(
                        outer.fragment.requireContext(),
                        R.color.baseball_divider
                    )
                }
                GameTeamState.HOME -> {

                }
            }

            setTextColor(color)
        }

        outer.fragment.boxscoreAdapter.setBoxscore(liveFeed, state)
    }
}
