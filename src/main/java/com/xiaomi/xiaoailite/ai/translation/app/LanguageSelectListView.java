/*
 * A custom view that draws a vertical wheel of text items with the item at a fixed index
 * highlighted in the middle. Dragging shifts every row by a pixel offset. When the drag passes
 * half a row, the list rotates by one entry and the offset wraps, so the selection changes through
 * rotation while the index stays the same. On release, a timer task moves the offset back to zero
 * in fixed steps on the main thread. setData replaces the items and resets scrolling, and drawing
 * waits until the first measure.
 */
package com.xiaomi.xiaoailite.ai.translation.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 可上下滑动选择语言的列表, 松手后平滑回到选中位置
 */
public class LanguageSelectListView extends View {
    private static final String TAG = "LanguageSelectListView";

    /**
     * Row pitch is itemHeight times this ratio. It sets the neighbor spacing, the rotate threshold
     * (half a pitch), and the amount the offset wraps by.
     */
    private static final float ITEM_SPACING_RATIO = 2.8f;
    private int viewHeight;
    private int viewWidth;
    /**
     * Placeholder until onMeasure replaces it with viewHeight / 8.
     */
    private float itemHeight = 16.67F;
    private final List<String> items = new ArrayList<>();
    private Paint chinesePaint;
    private Paint selectedPaint;
    private Paint unselectedPaint;
    private Timer scrollTimer;
    private LanguageSelectListView.ScrollTask scrollTask;
    private boolean ready = false;
    /**
     * Vertical pixel shift applied equally to every drawn row. Positive values mean a downward
     * drag.
     */
    private float scrollOffset = 0;
    /**
     * The Y position of the previous touch event, so each move adds only the change since then.
     */
    private float lastScroll;
    /**
     * Never changed by dragging. Rotating the items changes which string occupies this index, and
     * getLanguageDesc reads it.
     */
    private int selectedIndex;
    /**
     * Pixels removed from the offset on each 10 ms settle tick.
     */
    private static final float SETTLE_STEP = 2f;

    public LanguageSelectListView(Context context) {
        super(context);
        initPaints();
    }

    public LanguageSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        Resources resources = VAApplication.getContext().getResources();
        // One timer serves the view while it is attached. Tasks run on its thread and post their
        // work back through a Handler.
        scrollTimer = new Timer();

        chinesePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        chinesePaint.setTypeface(Typeface.DEFAULT_BOLD);
        chinesePaint.setStyle(Paint.Style.FILL);
        chinesePaint.setTextSize(resources.getDimensionPixelSize(R.dimen.translation_chinese_language_size));
        chinesePaint.setColor(resources.getColor(R.color.translation_chinese_language_color));

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.translation_select_language_size));
        selectedPaint.setColor(resources.getColor(R.color.translation_select_language_color));

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.translation_unselect_language_size));
        unselectedPaint.setColor(resources.getColor(R.color.translation_unselect_language_color));
    }

    /**
     * Requires a non-empty list and a selectedIndex within range. A single-item list uses the
     * Chinese paint, and longer lists use the selected paint for the middle row.
     */
    private void drawSelectedItem(Canvas canvas) {
        int total = items.size();
        String desText = items.get(selectedIndex);

        Paint curPaint;
        if (total == 1) {
            curPaint = chinesePaint;
        } else {
            curPaint = selectedPaint;
        }

        // 对齐到视图末端时, 文字靠右绘制
        float x = 0;
        if (getTextAlignment() == TEXT_ALIGNMENT_VIEW_END) {
            x = getWidth() - curPaint.measureText(desText);
        }

        // Centers the selected row and applies the drag offset. Subtracting the average of the
        // font's top and bottom moves the baseline so the glyphs, not the baseline, sit on that
        // line.
        float y = (float) (getHeight() / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = curPaint.getFontMetricsInt();
        y = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(desText, x, y, curPaint);

        // Draws every item above and below, not just the visible ones. Rows beyond the view bounds
        // are drawn but clipped.
        for (int offset = 1; (selectedIndex - offset) >= 0; offset++) {
            drawNeighborItem(canvas, offset, -1);
        }

        for (int offset = 1; (selectedIndex + offset) < total; offset++) {
            drawNeighborItem(canvas, offset, 1);
        }
    }

    /**
     * level is the distance from the selected row, and mutiple is −1 for rows above and +1 for
     * rows below.
     */
    private void drawNeighborItem(Canvas canvas, int level, int mutiple) {
        String desText = items.get(selectedIndex + mutiple * level);
        float x = 0;
        if (getTextAlignment() == TEXT_ALIGNMENT_VIEW_END) {
            x = getWidth() - unselectedPaint.measureText(desText);
        }
        // Because mutiple × mutiple is 1, the final y is viewHeight/2 ± pitch × level +
        // scrollOffset, so all rows move together. For example, with viewHeight 200, itemHeight is
        // 25 and the pitch is 70, so level 1 above lands at 30 + offset.
        float y = itemHeight * ITEM_SPACING_RATIO * level + scrollOffset * mutiple;
        y = (float) (viewHeight / 2.0 + mutiple * y);
        Paint.FontMetricsInt fmi = unselectedPaint.getFontMetricsInt();
        y = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(desText, x, y, unselectedPaint);
    }

    public String getLanguageDesc() {
        return items.get(selectedIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ready) {
            this.drawSelectedItem(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Gives a pitch of 2.8 / 8 of the height, which fits about one row above and one below the
        // middle.
        itemHeight = viewHeight / 4f / 2;
        // Setting ready here keeps onDraw from drawing before sizes exist.
        ready = true;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer is null only after a detach, so a reattached view gets a new timer and settles
        // any leftover offset.
        if (scrollTimer == null) {
            scrollTimer = new Timer();
            startSettle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the task and then the timer, so no queued tick posts work to a detached view.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A single item cannot scroll, so touches fall through to default handling.
        if (items.size() == 1) {
            return super.onTouchEvent(event);
        } else {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startSettle();
                    break;
            }
            // Consuming the event is needed to keep receiving the move and up events that follow.
            return true;
        }
    }

    private void onTouchDown(final MotionEvent event) {
        if (this.scrollTask != null) {
            this.scrollTask.cancel();
            this.scrollTask = null;
        }
        lastScroll = event.getY();
    }

    private void startSettle() {
        // A near-zero offset is snapped to exactly zero with no timer task.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        } else {
            if (this.scrollTask != null) {
                this.scrollTask.cancel();
                this.scrollTask = null;
            }
            this.scrollTask = new ScrollTask();
            // Runs the first tick immediately and then every 10 ms until the offset reaches zero.
            scrollTimer.schedule(this.scrollTask, 0, 10);
        }
    }

    private void onTouchMove(final MotionEvent event) {
        float move = event.getY() - lastScroll;
        scrollOffset += move;

        // Once the drag passes half a pitch, the list rotates one entry and the offset wraps by a
        // full pitch. With a pitch of 70, an offset of 40 rotates down and becomes −30.
        if (scrollOffset > itemHeight * ITEM_SPACING_RATIO / 2) {
            this.rotateItemsDown();
            scrollOffset -= itemHeight * ITEM_SPACING_RATIO;
        } else if (scrollOffset < -itemHeight * ITEM_SPACING_RATIO / 2) {
            this.rotateItemsUp();
            scrollOffset += itemHeight * ITEM_SPACING_RATIO;
        }

        lastScroll = event.getY();
        invalidate();
    }

    /**
     * Moving the first entry to the end shifts each item up one index, so the item below the
     * selection becomes the selection.
     */
    private void rotateItemsUp() {
        final String move = items.get(0);
        items.remove(0);
        items.add(move);
    }

    /**
     * Moving the last entry to the front brings the item above the selection into the selected
     * index.
     */
    private void rotateItemsDown() {
        final int last = items.size() - 1;
        final String move = items.get(last);
        items.remove(last);
        items.add(0, move);
    }

    private void cancelScroll() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollOffset = 0;
        lastScroll = 0;
    }

    /**
     * select must be a valid index into data. The view keeps its own copy of the list, so later
     * rotations do not reorder the caller's list.
     */
    public void setData(List<String> data, int select) {
        Logger2.logDebug(TAG, "setData: selected = " + select);
        cancelScroll();
        items.clear();
        items.addAll(data);
        this.selectedIndex = select;
        invalidate();
    }

    private class ScrollTask extends TimerTask {
        /**
         * Created when the task is constructed, which happens in startSettle from touch or attach
         * callbacks. That binds the handler to the UI thread's looper, so offset changes and
         * invalidate run there.
         */
        private Handler handler = new Handler();

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Moves toward zero by SETTLE_STEP per tick. For example, 7 becomes 5, then 3,
                    // then 1, and then snaps to 0 and cancels the task.
                    if (Math.abs(scrollOffset) < SETTLE_STEP) {
                        scrollOffset = 0;
                        if (scrollTask != null) {
                            scrollTask.cancel();
                            scrollTask = null;
                        }
                    } else {
                        scrollOffset -= scrollOffset / Math.abs(scrollOffset) * SETTLE_STEP;
                    }
                    invalidate();
                }
            });
        }
    }
}
