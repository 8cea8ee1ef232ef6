/*
 * Makes a WebView act as a nested-scrolling child so that a scrolling parent can take part of each
 * vertical drag. onTouchEvent tracks the active pointer and first offers each vertical move delta
 * to the parent through dispatchNestedPreScroll. It then reports the part it treats as its own and
 * the remainder through dispatchNestedScroll. Moves whose total horizontal travel exceeds vertical
 * travel end the drag instead. Every event is still handed to WebView's own handling, and the
 * nested-scroll methods all delegate to a NestedScrollingChildHelper created in the constructor.
 */
package com.xiaomi.xiaoailite.presenter.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

/**
 * Nested Scroll WebView.
 */

public final class NestedScrollWebView extends WebView implements NestedScrollingChild {
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Reused output arrays that the helper fills; index 1 holds the y value, and it is the only
     * index read here.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    private NestedScrollingChildHelper mChildHelper;
    boolean isBeingDragged;
    /**
     * Y of the active pointer at the last event, corrected by window offsets so that deltas stay
     * in screen terms after the parent moves the view.
     */
    private int mLastMotionY;
    private int mActivePointerId = INVALID_POINTER_ID;
    /**
     * Position at ACTION_DOWN, used to decide whether the gesture is horizontal or vertical.
     */
    private float mInitialX, mInitialY;

    /**
     * Instantiates a new Nested Scroll WebView.
     *
     * @param context the context
     */
    public NestedScrollWebView(final Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Nested Scroll WebView.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public NestedScrollWebView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Nested Scroll WebView.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public NestedScrollWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNestedScrolling();
    }

    private void initNestedScrolling() {
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * If the lifted pointer is the active one, tracking moves to the other of the first two
     * pointers, and mLastMotionY is re-read so the next move does not jump. For example, lifting
     * index 0 switches tracking to index 1.
     */
    private void onSecondaryPointerUp(final MotionEvent event) {
        final int pointerIndex = event.getActionIndex();
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionY = (int) event.getY(newPointerIndex);
            mActivePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * 结束拖动
     */
    private void endDrag() {
        // Called on up, on cancel and on every horizontal-dominant move, so the parent stops
        // receiving scroll deltas for the rest of a sideways gesture.
        isBeingDragged = false;
        stopNestedScroll();
    }

    @Override
    public boolean dispatchNestedFling(final float velocityX, final float velocityY, final boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(final float velocityX, final float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(final int dx, final int dy, final int[] consumed, final int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(
            final int dxConsumed,
            final int dyConsumed,
            final int dxUnconsumed,
            final int dyUnconsumed,
            final int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                isBeingDragged = false;
                mLastMotionY = (int) event.getY();
                mActivePointerId = event.getPointerId(0);
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                mInitialX = event.getX();
                mInitialY = event.getY();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = event.getActionIndex();
                mLastMotionY = (int) event.getY(index);
                mActivePointerId = event.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(event);
                // Re-reads the y value from whichever pointer is active after the possible
                // hand-off above.
                mLastMotionY = (int) event.getY(event.findPointerIndex(mActivePointerId));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = event.findPointerIndex(mActivePointerId);
                // findPointerIndex returns -1 when the active pointer is not in this event, for
                // example after up or cancel reset it, and the move is then skipped.
                if (activePointerIndex == -1) {
                    break;
                }

                // Compares the primary pointer against the down position, so the test is
                // cumulative. Down at (100,100) and a move to (160,130) gives 60 > 30, which
                // counts as horizontal.
                final float distanceX = Math.abs(event.getX() - mInitialX);
                final float distanceY = Math.abs(event.getY() - mInitialY);
                if (distanceX > distanceY) {
                    //横向滑动
                    endDrag();
                } else {
                    //垂直滑动
                    mChildHelper.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                    final int eventY = (int) event.getY(activePointerIndex);
                    // Positive when the finger moves up. With mLastMotionY 500 and eventY 480, dy
                    // is 20.
                    int dy = mLastMotionY - eventY;

                    if (dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                        // Removes the part the parent took first. If the parent consumed 15 of 20,
                        // the WebView keeps 5.
                        dy -= mScrollConsumed[1];
                    }
                    mLastMotionY = eventY - mScrollOffset[1];
                    final int oldY = getScrollY();
                    // Scroll is clamped only at 0. With oldY 3 and dy -10, newScrollY is 0,
                    // dyConsumed is -3 and -7 goes to the parent as unconsumed. These values are
                    // only reported; the WebView itself scrolls inside super.onTouchEvent.
                    final int newScrollY = Math.max(0, oldY + dy);
                    final int dyConsumed = newScrollY - oldY;
                    final int dyUnconsumed = dy - dyConsumed;
                    if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, mScrollOffset)) {
                        mLastMotionY -= mScrollOffset[1];
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                //停止滑动
                endDrag();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                //停止滑动
                endDrag();
                break;
            }
            default:
        }

        // Every event, horizontal ones included, reaches WebView's handling, and its result is
        // returned.
        return super.onTouchEvent(event);
    }

    @Override
    public void setNestedScrollingEnabled(final boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(final int axes) {
        //开启硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }
}
