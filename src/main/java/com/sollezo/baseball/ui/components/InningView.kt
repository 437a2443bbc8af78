/*
 * Draws an inning label above a small baseball diamond of three square bases, each of which can be
 * switched between an idle and an active color. The init block first reads the styled attributes
 * into the size, spacing, color, font and text fields, then builds the label and the three base
 * views from them. It arranges the bases in an L shape inside a wrapper and rotates that wrapper
 * so the squares form a diamond. After construction, callers only change the label text, its
 * visibility and each base's background color through the public setters.
 */
package com.sollezo.baseball.ui.components

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.sollezo.baseball.R
import kotlin.math.sqrt

class InningView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val mTvBase: TextView
    private val mFirstBaseView: View
    private val mSecondBaseView: View
    private val mThirdBaseView: View
    /**
     * These fields are declared above the init block, so their initializers run before it; if they
     * were moved below it, the initializers would overwrite the values read from the attributes.
     */
    private var mBaseSize = 0
    private var mSpace = 0
    private var mBaseColor = 0
    private var mBaseActiveColor = 0
    private var fontResId = 0
    private var inningText: String? = null
    private var showInningText = true

    fun setInningNumber(value: String) {
        mTvBase.text = value
    }

    /**
     * Show/Hide inning text
     * @param show show inning if [true]
     */
    fun showInningText(show: Boolean) {
        // Only toggles visibility; the showInningText field keeps its attribute value and is read
        // just once, in init.
        mTvBase.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Active bases take the same color as the label text, since both use mBaseActiveColor.
     */
    fun setBase1State(active: Boolean) {
        mFirstBaseView.setBackgroundColor(if (active) mBaseActiveColor else mBaseColor)
    }

    fun setBase2State(active: Boolean) {
        mSecondBaseView.setBackgroundColor(if (active) mBaseActiveColor else mBaseColor)
    }

    fun setBase3State(active: Boolean) {
        mThirdBaseView.setBackgroundColor(if (active) mBaseActiveColor else mBaseColor)
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.InningView, 0, 0).let {
            try {
                mBaseSize = it.getDimensionPixelSize(R.styleable.InningView_baseSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt())
                mSpace = it.getDimensionPixelSize(R.styleable.InningView_space, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt())
                mBaseColor = it.getColor(R.styleable.InningView_baseColor, Color.WHITE)
                mBaseActiveColor = it.getColor(R.styleable.InningView_baseActiveColor, Color.BLACK)
                fontResId = it.getResourceId(R.styleable.InningView_inningFont, R.font.proximanova_regular)
                inningText = it.getString(R.styleable.InningView_inningText)
                showInningText = it.getBoolean(R.styleable.InningView_showInningText, true)
            } finally {
                it.recycle()
            }
        }

        mTvBase = TextView(context)
        mFirstBaseView = View(context)
        mSecondBaseView = View(context)
        mThirdBaseView = View(context)

        orientation = VERTICAL

        mTvBase.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        mTvBase.setTextColor(mBaseActiveColor)
        mTvBase.includeFontPadding = false
        mTvBase.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // At runtime the label starts empty until setInningNumber is called; the inningText
        // attribute only previews in the layout editor, where loading the custom font is also
        // skipped.
        mTvBase.text = if (isInEditMode) inningText else ""
        if (!isInEditMode) {
            mTvBase.typeface = ResourcesCompat.getFont(context, fontResId)
        }
        showInningText(showInningText)


        // Third and second base share a top row, and first base sits below at the right end,
        // forming an L of three squares whose empty lower-left cell lands at the bottom once the
        // wrapper is rotated -45 degrees, which leaves second base on top.
        mFirstBaseView.layoutParams = LayoutParams(mBaseSize, mBaseSize).apply {
            setMargins(0, mSpace, 0, 0)
            gravity = Gravity.END
        }
        mFirstBaseView.setBackgroundColor(mBaseColor)

        mSecondBaseView.layoutParams = LayoutParams(mBaseSize, mBaseSize).apply {
            setMargins(mSpace, 0, 0, 0)
        }
        mSecondBaseView.setBackgroundColor(mBaseColor)

        mThirdBaseView.layoutParams = LayoutParams(mBaseSize, mBaseSize)
        mThirdBaseView.setBackgroundColor(mBaseColor)

        val basesLayout = LinearLayout(context)
        // The squares span 2 * base + space per side, and the diagonal of that square is the width
        // the rotated group needs. With the default 16dp bases and 4dp space at density 1 that is
        // sqrt(2) * 36 ≈ 50.9, so the box is 50 px wide and 42 px tall after subtracting half a
        // base (8), and basesOffset is (50.9 - 36).toInt() / 2 = 14 / 2 = 7.
        val basesLengthHypotenuse = sqrt(2.0) * (mBaseSize * 2 + mSpace)
        val basesOffset = ((basesLengthHypotenuse - (mBaseSize * 2 + mSpace)).toInt() / 2)

        basesLayout.layoutParams = LayoutParams(basesLengthHypotenuse.toInt(), (basesLengthHypotenuse - mBaseSize / 2).toInt())
        basesLayout.gravity = Gravity.CENTER
        // Clipping is disabled here and on the wrapper so that the corners the rotation pushes
        // outside the wrapper's bounds are still drawn.
        basesLayout.clipChildren = false

        val basesWrapper = LinearLayout(context).apply {
            orientation = VERTICAL
            clipToPadding = false
            clipChildren = false
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // The basesOffset padding enlarges the wrapper at its top and right, which shifts
            // where the rotated diamond lands inside basesLayout.
            setPadding(0, basesOffset, basesOffset, 0)
        }

        val head = LinearLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            orientation = HORIZONTAL
        }
        head.addView(mThirdBaseView)
        head.addView(mSecondBaseView)
        basesWrapper.addView(head)

        basesWrapper.addView(mFirstBaseView)
        basesWrapper.rotation = -45f

        basesLayout.addView(basesWrapper)

        addView(mTvBase)
        addView(basesLayout)
    }
}
