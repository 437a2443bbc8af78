package com.sollezo.core.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.sollezo.core.R

/**
 * A [View] that shows a rotating arc as a progress indicator.
 */
class SollezoProgressView : FrameLayout {

  /**
   * Width of the stroke used by the [ProgressIndicator]. This value is converted from a DIP to
   * pixels.
   */
  private var mStrokeWidth = 0

  /**
   * The displayable area of the [SollezoProgressView].
   */
  private var mRectF = RectF()

  /**
   * A [Paint] to use in the [ProgressIndicator] when drawing an arc.
   */
  private var mProgressPaint: Paint? = null

  /**
   * A [View] to render the indicator for the current progress of the [SollezoProgressView].
   */
  private var mProgressIndicator: ProgressIndicator? = null

  /**
   * Inflates the [SollezoProgressView] with the specified [Context].
   *
   * @param context the [Context] to inflate
   */
  constructor (context: Context) : super(context) {
    init()
  }

  /**
   * Inflates the [SollezoProgressView] with the specified [Context] and [AttributeSet].
   *
   * @param context the [Context] to inflate
   * @param attrs additional parameters for the [SollezoProgressView]
   */
  constructor (context: Context, attrs: AttributeSet) : super(context, attrs) {
    init()
  }

  /**
   * Inflates the [SollezoProgressView] with the specified [Context], [AttributeSet], and
   * [DefStyle][Int].
   *
   * @param context the [Context] to inflate
   * @param attrs additional parameters for the [SollezoProgressView]
   * @param defStyleAttr Style for the [SollezoProgressView]
   */
  constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
      context, attrs, defStyleAttr) {
    init()
  }

  /**
   * Initializes the stroke width, the paint and the progress indicator.
   */
  private fun init() {
    // 5dp converted to pixels and truncated by toInt(). For example, a display density of 2.0
    // gives 10 px.
    mStrokeWidth =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()

    // Paint object for the progress indicator part of the view.
    mProgressPaint = Paint().apply {
      isAntiAlias = true
      style = Paint.Style.STROKE
      strokeWidth = mStrokeWidth.toFloat()
      strokeCap = Paint.Cap.ROUND
      color = ContextCompat.getColor(context, R.color.bm_colorAccent)
    }

    // Progress indicator of the progress view.
    mProgressIndicator = ProgressIndicator(context)

    mProgressIndicator?.let { addView(it) }
  }

  /**
   * The drawing rect is inset by the full stroke width on each side. The stroke is centred on the
   * arc's path, so this keeps its rounded edges inside the view. For example, a 100x100 view with
   * a 10 px stroke gets the rect (10, 10, 90, 90).
   */
  override fun onSizeChanged(
    w: Int,
    h: Int,
    oldw: Int,
    oldh: Int
  ) {
    // Padding the displayable area of the progress view.
    mRectF = RectF(
        mStrokeWidth.toFloat(), mStrokeWidth.toFloat(),
        (w - mStrokeWidth).toFloat(), (h - mStrokeWidth).toFloat()
    )

    super.onSizeChanged(w, h, oldw, oldh)
  }

  /**
   * Starts the progress indicator for the progress view (display the [ProgressIndicator], and start
   * the [RotateAnimation] for that indicator).
   */
  fun startProgress() {
    // init() runs in every constructor, so the indicator is always set by the time this is called.
    mProgressIndicator!!.visibility = VISIBLE
    mProgressIndicator!!.startRotation()
  }

  /**
   * Finishes the progress indicator for the progress view (hide the [ProgressIndicator], and remove
   * the [RotateAnimation] for that indicator).
   */
  fun finishProgress() {
    mProgressIndicator!!.visibility = GONE
    // Clearing the animation drops the infinite rotation. A later startProgress() builds a new
    // one.
    mProgressIndicator!!.animation = null
  }

  /**
   * Sets an error to the progress view. Hides the indicator and clears its animation.
   */
  fun setError() {
    mProgressIndicator!!.visibility = GONE
    mProgressIndicator!!.animation = null
  }

  /**
   * [View] object which handles the arc to display by the progress view as an indicator.
   */
  @SuppressLint("ViewConstructor")
  private inner class ProgressIndicator(context: Context) : View(context) {

    override fun onDraw(canvas: Canvas) {
      // The arc starts at -90 degrees (the top of the view) and sweeps 200 degrees clockwise. It
      // uses the outer mRectF, so it draws nothing until onSizeChanged has given that rect a size.
      canvas.drawArc(mRectF, -90f, 200f, false, mProgressPaint!!)
    }

    fun startRotation() {
      // Rotation animation for the progress indicator.
      val rotateAnimation = RotateAnimation(
          0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
      ).apply {
        // One full turn takes 1250 ms. The turn repeats forever at constant speed, pivoting on the
        // indicator's centre.
        duration = 1250
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
      }

      startAnimation(rotateAnimation)
    }
  }
}
