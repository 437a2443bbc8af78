package com.sollezo.core.ui.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.sollezo.core.R
import com.sollezo.core.extensions.dp_i

/**
 * [LinearLayout] that displays a series of indicators for each of the items in a [ViewPager]. These
 * indicators can optionally have custom drawables.
 *
 * @param context the context to inflate the view
 * @param attrs attributes to inflate the view
 * @param defStyle style for the attributes
 */
class ViewPagerIndicator @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), OnPageChangeListener {

  /**
   * [List] containing all of the indicator [View]s for the [ViewPager].
   */
  private var mIndicators: ArrayList<View> = ArrayList()

  /**
   * [Drawable] to use as the indicator for a non-selected item in the [ViewPager]. This is
   * optional.
   */
  private var mIndicatorDrawable: Drawable? = null

  /**
   * [Drawable] to use as the indicator for a selected item in the [ViewPager]. This is optional.
   */
  private var mSelectedIndicatorDrawable: Drawable? = null

  /**
   * Size of each of the indicators in pixels.
   */
  private val mIndicatorSize: Int

  /**
   * [ColorInt] to use to paint the indicator background if no [Drawable] has been set.
   */
  @ColorInt
  private val mIndicatorColor: Int

  /**
   * [ColorInt] to use to paint the selected indicator background if no [Drawable] has been set.
   */
  @ColorInt
  private val mSelectedIndicatorColor: Int

  /**
   * The [ViewPager] corresponding to this indicator, if any.
   */
  private var mViewPager: ViewPager? = null

  /**
   * The [ViewPager2] corresponding to this indicator, if any.
   */
  private var mViewPager2: ViewPager2? = null

  /**
   * Integer representing the current page in the pager.
   */
  private var mCurrentIndicator = 0

  /**
   * [Boolean] indicating whether the [ViewPager] emulates to have infinite scrolling.
   */
  private var mIsInfinitePager = false

  /**
   * Amount of items in an infinite [ViewPager].
   */
  private var itemCount = 0

  init {
    // Read values from the "attrs.xml" for the custom attributes.
    val typedArray = context.theme.obtainStyledAttributes(
        attrs, R.styleable.ViewPagerIndicator, 0, 0
    )
    // The TypedArray is recycled in finally, so it is released even if reading an attribute
    // throws.
    try {
      typedArray.getResourceId(
          R.styleable.ViewPagerIndicator_indicatorDrawable, 0
      ).let {
        // A resource id of 0 means the attribute was not set. The drawable stays null and the
        // indicator falls back to the coloured oval.
        mIndicatorDrawable = if (it == 0) null else ContextCompat.getDrawable(context, it)
      }
      typedArray.getResourceId(
          R.styleable.ViewPagerIndicator_selectedIndicatorDrawable, 0
      ).let {
        mSelectedIndicatorDrawable =
            if (it == 0) null else ContextCompat.getDrawable(context, it)
      }
      // The default is 10dp when the indicatorSize attribute is absent.
      mIndicatorSize = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_indicatorSize,
                                                        dp_i(10f))
      mIndicatorColor = typedArray.getColor(R.styleable.ViewPagerIndicator_indicatorColor,
                                            ContextCompat.getColor(context, R.color.bm_disabled))
      mSelectedIndicatorColor = typedArray.getColor(R.styleable.ViewPagerIndicator_selectedIndicatorColor,
                                                    ContextCompat.getColor(context,
                                                                           R.color.bm_colorAccent))
    } finally {
      typedArray.recycle()
    }
    gravity = Gravity.CENTER_VERTICAL
  }

  /**
   * Sets up this indicator with a [ViewPager]. For an infinite [ViewPager], [itemCount]
   * indicators are created instead of one per adapter item.
   *
   * @param viewPager the [ViewPager] to use with this indicator
   * @param infinite flag to indicate if the pager is infinite
   * @param itemCount the amount of items in an infinite pager
   */
  fun setUpWithViewPager(viewPager: ViewPager, infinite: Boolean = false, itemCount: Int = 0) {
    mViewPager = viewPager
    // mIsInfinitePager and itemCount must be assigned before setIndicators(), because together
    // they decide how many indicators are built.
    mIsInfinitePager = infinite
    this.itemCount = itemCount
    setIndicators()
    mViewPager?.addOnPageChangeListener(this)
  }

  /**
   * Sets up this indicator with a [ViewPager2].
   *
   * @param viewPager2 the [ViewPager2] to use with this indicator
   * @param infinite = default [Boolean] parameter to indicate if the pager is infinite
   * @param itemCount = default [Integer] indicating the amount of items in an infinite pager
   */
  fun setUpWithViewPager2(viewPager2: ViewPager2, infinite: Boolean = false, itemCount: Int = 0) {
    mViewPager2 = viewPager2
    mIsInfinitePager = infinite
    this.itemCount = itemCount
    setIndicators()
    mViewPager2?.registerOnPageChangeCallback(onPageChangeCallback)
  }

  /**
   * This [OnPageChangeCallback] is the one responsible for indicators animation and
   * whatever we need depending on the page selection, this is for [ViewPager2].
   */
  private val onPageChangeCallback: OnPageChangeCallback = object : OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
      val positionInRange: Int
      if (mIsInfinitePager) {
        // itemCount must be positive for an infinite pager, otherwise this modulo throws. For
        // example, itemCount 3 and position 7 give indicator 1.
        positionInRange = position % itemCount
      } else positionInRange = position
      // The old indicator is cleared before the new one is set. When both indices are the same,
      // the indicator therefore ends up selected.
      setIndicatorState(mIndicators[mCurrentIndicator], false)
      setIndicatorState(mIndicators[positionInRange], true)
      mCurrentIndicator = positionInRange
    }
  }

  /**
   * Sets up the new [Views][android.view.View] for the [ViewPager]'s [PagerAdapter]. This is where
   * we will initialize the [List] containing new indicators.
   */
  private fun setIndicators() {
    // Each set-up rebuilds the indicators from scratch, so repeated calls never stack duplicate
    // views.
    removeAllViews()
    mIndicators.clear()

    // Create the [View]s that will be used as indicators for each of the items in the infinite
    // [ViewPager].
    if (mIsInfinitePager) {
      // mCurrentIndicator survives a rebuild. The previous selection (0 before the first set-up)
      // is kept when it still fits the new count.
      mIndicators.addAll(
          (0 until itemCount).map { getIndicatorView(it == mCurrentIndicator).also { view -> addView(view) } })
    } else {
      // Get the [PagerAdapter] registered with this [ViewPager]. If it is null, try the ViewPager2.
      val pagerAdapter = mViewPager?.adapter
      // When both pagers have been set, the ViewPager adapter takes precedence over the ViewPager2
      // one.
      if (mViewPager != null && pagerAdapter != null) {
        // For each of the items in the data set, create an indicator and add the view to this
        // layout.
        mIndicators.addAll(
            (0 until pagerAdapter.count).map { getIndicatorView(it == mCurrentIndicator).also { view -> addView(view) } })
      } else {
        // Get the [RecyclerView.Adapter] registered with the ViewPager2.
        val recyclerAdapter = mViewPager2?.adapter
        // With no adapter on either pager, no indicators are created.
        if (mViewPager2 != null && recyclerAdapter != null) {
          mIndicators.addAll(
              (0 until recyclerAdapter.itemCount).map { getIndicatorView(it == mCurrentIndicator).also { view -> addView(view) } })
        }
      }
    }
    // A selected page past the new count starts again at the first
    if (mCurrentIndicator >= mIndicators.size) {
      // When no indicators were built, the index is still reset to 0 but nothing is marked
      // selected.
      mCurrentIndicator = 0
      mIndicators.firstOrNull()?.let { setIndicatorState(it, true) }
    }
  }

  /**
   * Creates the appropriate [View] for the indicators in the [ViewPager]. Depending on the given
   * flag, it may be styled differently.
   * @param isSelected flag to indicate whether this item is selected or not
   *
   * @return a [View] to be used as an indicator for the [ViewPager]
   */
  private fun getIndicatorView(isSelected: Boolean): View {
    // Create an instance of the [View] for this indicator.
    val indicator = View(context)
    setIndicatorState(indicator, isSelected)
    return indicator
  }

  /**
   * Sets the state of the given indicator [View] by setting the proper [Drawable] or creating a
   * [ShapeDrawable] with the matching indicator color. This method will adjust the size and margins
   * of the indicator as well, so it is clear that it has been selected.
   *
   * @param indicator the indicator to set the state to
   * @param selected flag to represent whether this indicator is currently selected or not
   */
  private fun setIndicatorState(indicator: View, selected: Boolean) {
    // Use specific drawables if both have been set, otherwise use a circle drawable.
    var indicatorSize = mIndicatorSize
    // Unselected indicators are 2dp smaller and have wider margins. With the default 10dp size, a
    // selected indicator is 10dp with 2dp margins and an unselected one is 8dp with 4dp margins.
    if (!selected) indicatorSize -= dp_i(2f)
    var drawable: Drawable?
    val margin = if (selected) dp_i(2f) else dp_i(4f)

    // For both selected and non-selected indicators, do the following steps.
    with(indicator) {
      // Set the size and margins of the indicator.
      layoutParams = LayoutParams(indicatorSize, indicatorSize).apply {
        setMargins(margin, margin, margin, margin)
      }

      // Determine the drawable to use for this indicator.
      drawable = if (mSelectedIndicatorDrawable == null || mIndicatorDrawable == null) {
        // Custom drawables are used only when both the selected and unselected ones are set.
        // Otherwise an oval in the matching colour is drawn.
        ShapeDrawable(OvalShape()).apply {
          paint.color = if (selected) mSelectedIndicatorColor else mIndicatorColor
        }
      } else if (selected) mSelectedIndicatorDrawable else mIndicatorDrawable
    }

    indicator.background = drawable

    // Animate the selected indicator to create a pulsing effect.
    if (selected) {
      // Create a scale animation.
      val scaleAnimation = ScaleAnimation(
          0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
      ).apply {
        // The selected indicator grows from 80% to full size around its centre over 250 ms.
        // fillAfter keeps it at full size once the animation ends.
        duration = ANIMATION_DURATION
        interpolator = LinearInterpolator()
        fillAfter = true
      }

      // Start the animation.
      indicator.startAnimation(scaleAnimation)
    }
  }

  override fun onPageScrolled(
    position: Int,
    positionOffset: Float,
    positionOffsetPixels: Int
  ) {
    // Unused
  }

  /**
   * This mirrors the ViewPager2 callback: infinite positions are folded into 0 until itemCount
   * before the old and new indicators swap state.
   */
  override fun onPageSelected(position: Int) {
    val positionInRange: Int
    positionInRange = if (mIsInfinitePager) {
      position % itemCount
    } else {
      position
    }
    setIndicatorState(mIndicators[mCurrentIndicator], false)
    setIndicatorState(mIndicators[positionInRange], true)
    mCurrentIndicator = positionInRange
  }

  override fun onPageScrollStateChanged(state: Int) {
    // Unused
  }

  companion object {
    /**
     * Duration of indicator animation in milliseconds.
     */
    private const val ANIMATION_DURATION: Long = 250
  }
}
