/*
 * Builds, entirely in code, a fixed-width card for one sticker: its name, an accent-coloured "buy
 * here" label and a chevron, positioned with a ConstraintSet. The colour and font come from the
 * theme's SollezoCoreStyleAttributes, with app resources as fallbacks. Tapping the card fires an
 * ACTION_VIEW intent for the sticker's link.
 */
package com.sollezo.teams.ui.stickers

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.sollezo.core.extensions.dp_i
import com.sollezo.teams.R
import com.sollezo.teams.models.TeamSticker

class StickerInfoView @JvmOverloads constructor(
        context: Context,
        sticker: TeamSticker,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // The theme attributes are read first because both labels share the accent colour and
        // font. The array is recycled only after both values are taken out.
        val a = context.theme.obtainStyledAttributes(R.styleable.SollezoCoreStyleAttributes)

        val accentColor =
                a.getColor(
                        R.styleable.SollezoCoreStyleAttributes_bm_accent_color,
                        ContextCompat.getColor(context, R.color.bm_colorAccent)
                )

        // If the theme sets no semi-bold font, getResourceId falls back to the bundled
        // proximanova_semibold resource.
        val fontSemiBold =
                ResourcesCompat.getFont(
                        context,
                        a.getResourceId(
                                R.styleable.SollezoCoreStyleAttributes_bm_font_semi_bold,
                                R.font.proximanova_semibold
                        )
                )

        a.recycle()

        // Every view, this one included, gets a generated id, because ConstraintSet can only refer
        // to views by id.
        id = ViewCompat.generateViewId()
        // The card is 120dp wide, and its height wraps the two stacked labels.
        layoutParams = LayoutParams(dp_i(120.0f), LayoutParams.WRAP_CONTENT)
        background = ContextCompat.getDrawable(context, R.drawable.bg_sticker_info)

        val tvStickerName =
                TextView(context).apply {
                    id = ViewCompat.generateViewId()
                    // A width of 0 lets the constraints set the width, so the label stretches from
                    // the parent's start to the chevron's start.
                    layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
                    text = sticker.name
                    setTextColor(Color.BLACK)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f)
                    typeface = fontSemiBold
                }
        addView(tvStickerName)

        val tvAccentInfo =
                TextView(context).apply {
                    id = ViewCompat.generateViewId()
                    layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
                    text = "Comprar aquí"
                    setTextColor(accentColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f)
                    typeface = fontSemiBold
                }
        addView(tvAccentInfo)

        val ivGoIcon =
                ImageView(context).apply {
                    layoutParams = LayoutParams(dp_i(16.0f), dp_i(16.0f))
                    id = ViewCompat.generateViewId()
                    setImageResource(R.drawable.ic_chevron_right)
                }
        addView(ivGoIcon)

        // The link is only parsed when the card is tapped. Any exception, such as no activity
        // handling the intent, is caught and printed, so the tap does not crash.
        setOnClickListener {
            try {
                val webIntent =
                        Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(sticker.link) }
                context.startActivity(webIntent)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Name and "buy" label stacked on the left, chevron centered vertically on the right
        ConstraintSet().apply {
            // clone copies the layout params of the children already added, so it must run after
            // every addView call for the connections to apply.
            clone(this@StickerInfoView)
            connect(tvStickerName.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(tvStickerName.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            // The 8 passed to connect is a margin in raw pixels, not dp.
            connect(tvStickerName.id, ConstraintSet.END, ivGoIcon.id, ConstraintSet.START, 8)
            connect(tvAccentInfo.id, ConstraintSet.TOP, tvStickerName.id, ConstraintSet.BOTTOM)
            connect(tvAccentInfo.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(tvAccentInfo.id, ConstraintSet.END, ivGoIcon.id, ConstraintSet.START, 8)
            connect(ivGoIcon.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(ivGoIcon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // Tying the chevron's top and bottom to the parent centres it vertically on the card.
            connect(ivGoIcon.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(this@StickerInfoView)
        }
    }
}
