/*
 * Draws a vertical wheel of language names, with the entry at selectedIndex drawn in the selected
 * style at the vertical center and the others stacked above and below. Dragging shifts
 * scrollOffset; each time the offset passes half a row pitch, the list rotates by one entry, so
 * the centered text changes while the index stays fixed. On release, a Timer task posts a step to
 * the UI thread every 10 ms, moving the offset 2 px toward zero until it snaps to 0. setData
 * resets scrolling and installs new entries, and getLanguageDesc returns the centered one.
 */
package com.xiaomi.xiaoailite.application.scanner.translate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语言选择滚轮
 */
public class LanguageSelectWheelView extends View {
    private static final String TAG = "LanguageSelectListView";
    /**
     * Row pitch as a multiple of itemHeight; with itemHeight set to an eighth of the height, a 400
     * px view gives 50 px items and a 140 px pitch.
     */
    private static final float ITEM_SPACING = 2.8f;
    /**
     * Pixels moved per animation tick, and also the distance from zero within which the offset
     * snaps to 0.
     */
    private static final float SNAP_THRESHOLD = 2;
    private boolean ready = false;
    private final List<String> items = new ArrayList<>();
    private float itemHeight = 16.67f;
    private int viewHeight, viewWidth;
    /**
     * Fixed slot of the centered entry; scrolling rotates items instead of changing it, and it
     * must be a valid index into items for drawing and getLanguageDesc.
     */
    private int selectedIndex;
    private Paint selectedPaint, unselectedPaint;
    private float scrollOffset = 0, lastTouchY;
    private Timer timer;
    private ScrollTask scrollTask;

    public LanguageSelectWheelView(Context context) {
        super(context);
        init();
    }

    public LanguageSelectWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Resources resources = VAApplication.getContext().getResources();
        timer = new Timer();
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.translation_select_language_size));
        selectedPaint.setColor(resources.getColor(R.color.translation_select_language_color));
        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
        unselectedPaint.setStyle(Paint.Style.FILL);
        unselectedPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.language_select_text_color_unselected));
        unselectedPaint.setColor(ColorUtils.getColor(R.color.white_70));
    }

    private void drawSelected(Canvas canvas) {
        int count = items.size();
        String itemText = items.get(selectedIndex);
        Paint paint = selectedPaint;

        float x = 0;
        if (getTextAlignment() == TEXT_ALIGNMENT_VIEW_END) {
            x = getWidth() - paint.measureText(itemText);
        } else if (getTextAlignment() == TEXT_ALIGNMENT_CENTER) {
            x = 0.5f * (getWidth() - paint.measureText(itemText));
        }

        float y0 = (float) (getHeight() / 2.0 + scrollOffset);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom centers the text on y0; with top
        // -40 and bottom 10, the baseline lands 15 px below y0.
        float baseLineY = (float) (y0 - (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0));
        canvas.drawText(itemText, x, baseLineY, paint);

        // Every earlier entry is drawn above and every later one below, not just those that fit in
        // the view.
        for (int i = 1; selectedIndex - i >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        for (int i = 1; selectedIndex + i < count; i++) {
            drawItem(canvas, i, 1);
        }
    }

    private void drawItem(Canvas canvas, int step, int orientation) {
        String item = items.get(selectedIndex + orientation * step);
        float x = 0;
        if (getTextAlignment() == TEXT_ALIGNMENT_VIEW_END) {
            x = getWidth() - unselectedPaint.measureText(item);
        } else if (getTextAlignment() == TEXT_ALIGNMENT_CENTER) {
            x = 0.5f * (getWidth() - unselectedPaint.measureText(item));
        }
        // This reduces to orientation times pitch times step plus scrollOffset, so every row
        // shifts with the center. With a 140 px pitch and an offset of 20, step 1 above lands 120
        // px above center.
        float y0 = (float) (viewHeight / 2.0 + orientation * (itemHeight * ITEM_SPACING * step + scrollOffset * orientation));
        Paint.FontMetricsInt fontMetricsInt = unselectedPaint.getFontMetricsInt();
        float baseLineY = (float) (y0 - (fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0));
        canvas.drawText(item, x, baseLineY, unselectedPaint);
    }

    private void onTouchDown(MotionEvent event) {
        // A new touch cancels any settling animation, so the finger takes over from the current
        // offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void startFling() {
        // An offset already within 0.0001 of zero is set to 0 with no animation.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask();
        // Runs every 10 ms on the Timer's thread; each run only posts the real step to the UI
        // handler.
        timer.schedule(scrollTask, 0, 10);
    }

    private void onTouchMove(MotionEvent event) {
        scrollOffset = scrollOffset + (event.getY() - lastTouchY);
        // Past half a pitch, one rotation brings the neighbouring entry into the selected slot,
        // and the offset moves back by one pitch. For example, with a pitch of 140, an offset of
        // 75 rotates backward and becomes -65; only one rotation happens per move event.
        if (scrollOffset > itemHeight * ITEM_SPACING / 2) {
            rotateBackward();
            scrollOffset = scrollOffset - itemHeight * ITEM_SPACING;
        } else if (scrollOffset < -itemHeight * ITEM_SPACING / 2) {
            rotateForward();
            scrollOffset = scrollOffset + itemHeight * ITEM_SPACING;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    private void rotateForward() {
        // Moving the first entry to the end shifts every entry one index down, so the entry after
        // selectedIndex becomes selected.
        String text = items.get(0);
        items.remove(0);
        items.add(text);
    }

    private void rotateBackward() {
        // Moving the last entry to the front shifts every entry one index up, so the entry before
        // selectedIndex becomes selected.
        int lastIndex = items.size() - 1;
        String text = items.get(lastIndex);
        items.remove(lastIndex);
        items.add(0, text);
    }

    private void cancelScroll() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollOffset = 0;
        lastTouchY = 0;
    }

    public String getLanguageDesc() {
        return items.get(selectedIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ready) {
            drawSelected(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // itemHeight becomes an eighth of the measured height, and drawing waits on ready, which
        // is set only here.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        float textHeight = viewHeight / (float) 4;
        itemHeight = textHeight / 2;
        ready = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a single entry there is nothing to rotate, so touches fall through to default View
        // handling.
        if (items.size() == 1) {
            return super.onTouchEvent(event);
        }
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startFling();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A Timer cancelled in onDetachedFromWindow cannot schedule again, so reattaching creates
        // a new one.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScroll();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Cancels any drag or animation and zeroes the offsets before installing the list;
     * selectedIndex must be a valid index into data.
     */
    public void setData(List<String> data, int selectedIndex) {
        Logger2.d(TAG, "setData: selected = " + selectedIndex);
        cancelScroll();
        items.clear();
        items.addAll(data);
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    private class ScrollTask extends TimerTask {
        private Handler handler = new Handler();

        @Override
        public void run() {
            handler.post(() -> {
                // Each tick moves the offset 2 px toward zero and, once it is under 2 px, snaps it
                // to 0 and cancels the task; an offset of 7 goes to 5, 3 and 1, then 0.
                if (Math.abs(scrollOffset) < SNAP_THRESHOLD) {
                    scrollOffset = 0f;
                    if (scrollTask != null) {
                        scrollTask.cancel();
                        scrollTask = null;
                    }
                } else {
                    scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * SNAP_THRESHOLD;
                }
                invalidate();
            });
        }
    }
}
