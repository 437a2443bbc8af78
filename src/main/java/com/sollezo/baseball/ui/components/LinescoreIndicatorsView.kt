/*
 * Shows the count of balls, strikes and outs as three rows of three dots, each dot a view from the
 * inflated layout whose background is either an idle or an active oval. Init inflates the layout,
 * collects the dots, builds both ovals from the two color attributes and clears every row.
 * Afterwards, setLinescore or the per-row setters light the first N dots of a row.
 */
package com.sollezo.baseball.ui.components

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.sollezo.baseball.R
import com.sollezo.baseball.mlb.models.MLBLinescore

/**
 * Custom view that represents the Balls, Strikes and Outs
 */
class LinescoreIndicatorsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Each list is ordered by dot position, because the setters light dots by index.
     */
    private var ballIndicators:List<View>
    private var strikeIndicators:List<View>
    private var outIndicators:List<View>

    /**
     * One instance of each drawable is assigned as the background of every dot that is in that
     * state.
     */
    private var indicatorDrawable: Drawable
    private var indicatorActiveDrawable: Drawable

    init {
        LayoutInflater.from(context).inflate(R.layout.view_linescore_indicators, this, true)

        ballIndicators = listOf(findViewById(R.id.ballIndicator1),findViewById(R.id.ballIndicator2),findViewById(R.id.ballIndicator3))
        strikeIndicators = listOf(findViewById(R.id.strikeIndicator1),findViewById(R.id.strikeIndicator2),findViewById(R.id.strikeIndicator3))
        outIndicators = listOf(findViewById(R.id.outIndicator1),findViewById(R.id.outIndicator2),findViewById(R.id.outIndicator3))

        with(context.obtainStyledAttributes(attrs, R.styleable.LinescoreIndicatorsView, 0, 0)) {
            val indColor = getColor(R.styleable.LinescoreIndicatorsView_indicatorColor, Color.LTGRAY)
            val indActiveColor = getColor(R.styleable.LinescoreIndicatorsView_indicatorActiveColor, Color.GRAY)
            // The colors are copied into locals before recycle, so the drawables built below never
            // read the recycled array.
            recycle()

            indicatorDrawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(indColor)
            }

            indicatorActiveDrawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(indActiveColor)
            }
        }

        setBalls(0)
        setStrikes(0)
        setOuts(0)
    }

    fun setLinescore(linescore: MLBLinescore) {
        setBalls(linescore.balls)
        setStrikes(linescore.strikes)
        setOuts(linescore.outs)
    }

    /**
     * Dots with an index below the count turn active: 2 balls lights indices 0 and 1 and leaves 2
     * idle, 0 or a negative count lights none, and any count above 3 lights all three.
     */
    fun setBalls(balls: Int) {
        ballIndicators.forEachIndexed { index, ballView ->
            ballView.background =
                if (balls == 0 || index >= balls) indicatorDrawable else indicatorActiveDrawable
        }
    }

    fun setStrikes(strikes: Int) {
        strikeIndicators.forEachIndexed{ index, strikeView ->
            strikeView.background =
                if (strikes == 0 || index >= strikes) indicatorDrawable else indicatorActiveDrawable
        }
    }

    fun setOuts(outs: Int) {
        outIndicators.forEachIndexed{ index, outView ->
            outView.background = if (outs == 0 || index >= outs) indicatorDrawable else indicatorActiveDrawable
        }
    }
}
