/*
 * A draggable floating ball that follows touch drags by changing its translation inside a frame
 * derived from the parent's bounds, the ball size and a top margin. When a drag is released it
 * animates to the nearer side edge and tells an optional OnDragListener. Showing and hiding go
 * through a ViewStateController, with this view as its Callback for the alpha animators and
 * visibility. Dragging only works while mShowed is true: showIfNeeded sets it and hide clears it.
 * The position is saved in MMKV as fractions of the frame, and updateLocation restores it with X
 * forced onto an edge.
 */
package com.xiaomi.xiaoailite.ai.request.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewPropertyAnimator
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatBallManager
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.FloatBallReportUtils
import com.xiaomi.xiaoailite.ui.BezierInterpolator
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.wrapper.ImageViewWrapper
import kotlin.math.abs

class FloatBallView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageViewWrapper(context, attrs, defStyleAttr), ViewStateController.Callback {

  companion object {
    const val TAG = "FloatBallView"

    // 悬浮球位置比例
    private const val KEY_LOCATION_X = "key_float_ball_location_x"
    private const val KEY_LOCATION_Y = "key_float_ball_location_y"
  }

  // 手指移动Slop
  private var mTouchSlop: Int
  /**
   * Raw screen coordinates of the last handled down or drag event, so that each drag step applies
   * only the offset since the previous step.
   */
  private var mLastX = 0f
  private var mLastY = 0f
  /**
   * Set once a drag has moved the ball in the current gesture and reset only on ACTION_DOWN, so
   * isMoving still reports true after the finger lifts.
   */
  private var mMoving = false

  // 悬浮球是否已显示
  private var mShowed = false
  /**
   * Whether the last hide was the user closing the ball; showIfNeeded clears it.
   */
  private var mHideByUser = false

  // 拖拽显示监听器
  private var mOnDragListener: OnDragListener? = null
  private var mViewStateController: ViewStateController? = null

  init {
    val config = ViewConfiguration.get(context)
    mTouchSlop = config.scaledTouchSlop
    mViewStateController = ViewStateController(this)
  }

  // 判断是否是Move事件，更改其他点击事件判断为Move事件，阻止悬浮球Click
  override fun onTouchEvent(ev: MotionEvent?): Boolean {
    // Because mLastX and mLastY advance on every drag step, each later move must again exceed the
    // slop from the previous point. With a slop of 8, a 5 px step falls through to super instead.
    when (ev?.action) {
      MotionEvent.ACTION_DOWN -> {
        mLastX = ev.rawX
        mLastY = ev.rawY
        mMoving = false
      }
      MotionEvent.ACTION_MOVE -> {
        if (abs(ev.rawX - mLastX) > mTouchSlop || abs(ev.rawY - mLastY) > mTouchSlop) {
          if (mShowed) {
            onActionMove(ev)
            mMoving = true
            // Consuming the move keeps the base view from handling it.
            return true
          }
        }
      }
      MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
        // 已经执行过Move，应该由用户主动移到边缘，取消事件后执行吸附效果
        if (mMoving && mShowed) {
          snapToEdge()
          return true
        }
      }
    }
    return super.onTouchEvent(ev)
  }

  override fun getHideAnimator(): ViewPropertyAnimator? {
    if (FloatManager.DEBUG_ENABLE) {
      Logger2.logDebug(TAG, "getHideAnimator")
    }
    return animate()?.alpha(0f)
  }

  override fun getShowAnimator(): ViewPropertyAnimator? {
    if (FloatManager.DEBUG_ENABLE) {
      Logger2.logDebug(TAG, "getShowAnimator")
    }
    return animate()?.alpha(1f)
  }

  override fun doCancelAnimate() {
    if (FloatManager.DEBUG_ENABLE) {
      Logger2.logDebug(TAG, "doCancelAnimate")
    }
    animate()?.cancel()
  }

  fun saveLocation(x: Float, y: Float) {
    val rect = getDisplayFrame()
    // Dividing by the frame width and clamping to 0..1 gives a fraction. For example, x = 1200
    // with width 1000 stores 1.0.
    val xPercent = (x / (rect.right - rect.left)).coerceAtLeast(0f).coerceAtMost(1f)
    val yPercent = (y / (rect.bottom - rect.top)).coerceAtLeast(0f).coerceAtMost(1f)
    MmkvSharedPrefs.getDefaultInstance().put(KEY_LOCATION_X, xPercent)
    MmkvSharedPrefs.getDefaultInstance().put(KEY_LOCATION_Y, yPercent)
  }

  fun hide() {
    hide(false)
  }

  /**
   * @param byUser 是否是点击关闭
   */
  fun hide(byUser: Boolean) {
    if (FloatManager.DEBUG_ENABLE) {
      Logger2.logDebug(TAG, "hide")
    }
    mShowed = false
    mHideByUser = byUser
    // A hide by the user is instant; any other hide fades out over 300 ms.
    if (byUser) {
      mViewStateController?.hide(0, null)
    } else {
      mViewStateController?.hide(300, null)
    }
  }

  fun showIfNeeded() {
    val enableFloatBall = FloatBallManager.getInstance().isEnable()
    val shouldHide = FloatBallManager.getInstance().shouldHide()
    val windowState = FloatManager.getInstance().windowState
    if (FloatManager.DEBUG_ENABLE) {
      Logger2.logDebug(
        TAG,
        "showIfNeeded, enableFloatBall is $enableFloatBall, shouldHide is $shouldHide, windowState is $windowState"
      )
    }
    // Showing requires the ball to be enabled, not flagged to hide, and a window state of 0.
    if (!enableFloatBall || shouldHide || windowState != 0) {
      // 不可显示
      return
    }
    mShowed = true
    mHideByUser = false
    mViewStateController?.show(300, null)
    FloatBallManager.getInstance().startAppStatsQueryTimer()
  }

  fun setOnDragListener(l: OnDragListener?) {
    mOnDragListener = l
  }

  /**
   * @return 是否主动被用户hide的
   */
  fun isHideByUser() = mHideByUser

  fun updateLocation() {
    val defaultPrefs = MmkvSharedPrefs.getDefaultInstance()
    val displayFrame = getDisplayFrame()
    // With nothing saved, the defaults place the ball on the right edge, vertically centred. A
    // saved x fraction of 0.3 would move it to the left edge.
    val xPercent = defaultPrefs.getFloat(KEY_LOCATION_X, 1f)
    val yPercent = defaultPrefs.getFloat(KEY_LOCATION_Y, 0.5f)
    if (xPercent < 0.5f) {
      translationX = displayFrame.left.toFloat()
    } else {
      translationX = displayFrame.right.toFloat()
    }
    // The vertical position is the fraction times the frame height; for example, 0.5 of a 1600 px
    // height gives 800.
    translationY = yPercent * (displayFrame.bottom - displayFrame.top)
    Logger2.logDebug(TAG, "updateLocation, translationX is $translationX, translationY is $translationY")
  }

  fun updateSize() {
    val size = FloatBallManager.getInstance().getSize()
    val minSize = resources.getDimensionPixelSize(R.dimen.float_ball_min_hot_region_size)
    val layoutParams = layoutParams
    // A ball smaller than the minimum hot region gets a larger view with equal padding to keep it
    // centred. For example, size 40 with a minimum of 60 gives padding 10.
    if (size < minSize) {
      layoutParams.width = minSize
      layoutParams.height = minSize
      val padding = (minSize - size.toInt()) / 2
      setPaddingRelative(padding, padding, padding, padding)
    } else {
      layoutParams.width = size.toInt()
      layoutParams.height = size.toInt()
      setPaddingRelative(0, 0, 0, 0)
    }
    setLayoutParams(layoutParams)
    // The frame depends on the size, so the position is recomputed after resizing.
    updateLocation()
  }

  fun isMoving() = mMoving

  private fun onActionMove(ev: MotionEvent) {
    val xOffset = ev.rawX - mLastX
    val yOffset = ev.rawY - mLastY
    val rect = getDisplayFrame()
    // Each step is clamped to the frame so the ball cannot be dragged off its parent.
    translationX = (translationX + xOffset).coerceAtMost(rect.right.toFloat()).coerceAtLeast(rect.left.toFloat())
    translationY = (translationY + yOffset).coerceAtMost(rect.bottom.toFloat()).coerceAtLeast(rect.top.toFloat())
    mLastX = ev.rawX
    mLastY = ev.rawY
    if (mOnDragListener != null) {
      mOnDragListener?.onDragged(mLastX, mLastY)
    }
  }

  /**
   * Builds the frame from the parent's bounds. Right and bottom are reduced by the effective ball
   * size so the whole ball stays inside, and top is pushed down by a margin.
   */
  private fun getDisplayFrame(): Rect {
    val displayFrame = Rect()
    val marginTop = resources.getDimensionPixelSize(R.dimen.float_ball_min_marge_top)
    val size = FloatBallManager.getInstance().getSize()
    val minSize = resources.getDimensionPixelSize(R.dimen.float_ball_min_hot_region_size)
    val finalSize = if (size < minSize) minSize else size.toInt()
    displayFrame.apply {
      left = (parent as View).left
      right = (parent as View).right - finalSize
      top = (parent as View).top + marginTop
      bottom = (parent as View).bottom - finalSize
    }
    return displayFrame
  }

  private fun snapToEdge() {
    val displayFrame = getDisplayFrame()
    // The pivot is the frame width, and the ball snaps left when its X is at most half of it. For
    // a frame from 0 to 900, X = 400 snaps to 0.
    val pivot = (displayFrame.right - displayFrame.left)
    val targetTranslationX = if (translationX <= pivot.div(2)) displayFrame.left.toFloat() else displayFrame.right.toFloat()
    animate()?.translationX(targetTranslationX)?.setDuration(300)
      ?.setInterpolator(BezierInterpolator(0.25f, 0.1f, 0.25f, 1f))
      ?.start()
    // The listener gets the target X at once, while the animation is still running.
    mOnDragListener?.onDraggedEnd(targetTranslationX, translationY)
  }

  /**
   * onDragged receives raw screen coordinates, while onDraggedEnd receives the target translation.
   */
  interface OnDragListener {

    fun onDragged(x: Float, y: Float)

    fun onDraggedEnd(translationX: Float, translationY: Float)
  }

  override fun updateVisibility(visibility: Int) {
    if (FloatManager.DEBUG_ENABLE) {
      Logger2.logDebug(TAG, "updateVisibility $visibility")
    }
    setVisibility(visibility)
    // A report is sent only when the ball becomes visible.
    if (visibility == VISIBLE) {
      FloatBallReportUtils.companion.reportFloatBallViewEvent()
    }
  }
}
