/*
 * Adds a rubber-band pull to a ScrollView. When a drag is judged vertical and the scroll is at its
 * top or bottom, the first child is re-laid out a quarter of the finger's travel away; on release
 * it slides back. dispatchTouchEvent sees each event first, sets the vertical flag and hands
 * events to handleTouch. handleTouch moves the child through clearAndlayout and restores it
 * through animation(), while normal ScrollView handling still runs for every event.
 */
package com.xiaomi.xiaoailite.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 可以弹性滚动的scrollview。
 */
public class BounceScrollView extends ScrollView {
    private View contentView = null;
    private float downX = 0;
    private float downY = 0;
    private float lastX = 0, lastY = 0;
    private float lastMoveY = 0;
    /**
     * Set once two consecutive events move more than 20 px, mostly vertically. It stays set until
     * ACTION_UP or ACTION_CANCEL.
     */
    private boolean isVerticalScroll = false;
    private boolean isDragging = false;
    private Rect originalBounds = new Rect();

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = (downX - lastX);
            float dy = (downY - lastY);
            // Only movement since the previous event counts. A DOWN event sets the reference
            // point, so the first MOVE is measured from the touch-down.
            if (Math.abs(dx) < Math.abs(dy) && Math.abs(dy) > 20) {
                isVerticalScroll = true;
            }
        }
        lastX = downX;
        lastY = downY;
        if (isVerticalScroll && contentView != null) {
            handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float preY = lastMoveY;
                float nowY = ev.getY();
                int deltaY = (int)(nowY - preY);
                lastMoveY = nowY;
                clearAndlayout(deltaY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                if (isNeedAnimation()) {
                    animation();
                }
                resetDragState();
                break;
            default:
                break;
        }
    }

    private void clearAndlayout(int distance) {
        // lastMoveY is updated only during a bounce drag, so the first move of a new drag would be
        // measured from an old position. Zeroing the distance makes that step move nothing.
        if (!isDragging) {
            isDragging = true;
            distance = 0;
        }

        if (!isAtEdge()) {
            return;
        }

        // Only the layout before the first shift is saved, so release returns to the untouched
        // position however many steps moved the child.
        if (originalBounds.isEmpty()) {
            originalBounds.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        }

        // ScrollView 所获取的内容移动阻尼（保证滑动UI的平顺性）
        final int scrollDamping = 4;
        // Integer division: a 10 px finger step moves the child 2 px, and steps under 4 px in
        // either direction move it not at all.
        contentView.layout(contentView.getLeft(), contentView.getTop() + distance / scrollDamping, contentView.getRight(), contentView.getBottom() + distance / scrollDamping);
    }

    /**
     * View是否处于边界线:顶部或底部
     */
    private boolean isAtEdge() {
        // offset is the largest scroll position; a scroll of exactly 0 or offset counts as an
        // edge, and anything between does not.
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == offset) {
            return true;
        }
        return false;
    }

    private void resetDragState() {
        lastX = 0;
        lastY = 0;
        isVerticalScroll = false;
    }

    public boolean isNeedAnimation() {
        if (!originalBounds.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public void animation() {
        // The values are offsets from the restored layout: with an original top of 0 and the child
        // moved to 30, it starts drawn 30 px down and slides to 0 over 200 ms.
        TranslateAnimation ta = new TranslateAnimation(0, 0, contentView.getTop(), originalBounds.top);
        ta.setDuration(200);
        contentView.startAnimation(ta);
        contentView.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
        // Emptying the saved bounds makes the next drag record a fresh start and stops later
        // releases from animating.
        originalBounds.setEmpty();
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }
}
