/*
 * A touch control that lets the user pick one of levelCount evenly spaced levels, 3 by default.
 * onDraw paints a rounded background and a dot for each level, and draws the chosen level as a
 * larger thumb with a ring. onTouchEvent turns the x position of a drag or release into a level
 * index. When that index differs from the current one, it goes through setTouchLevel, which
 * updates the view and notifies the listener. setChooseIndex called from code redraws but does not
 * notify. Both onDraw and indexAt divide by levelCount - 1, so at least two levels are needed.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.log.LogManager;

/**
 * A seek-bar-like widget with a fixed number of selectable levels (3 by default).
 */
public class CustomChooseSeekBarView extends View {

    private static final String TAG = "CustomChooseSeekBarView";
    private Paint chooseColorPaint;
    private Paint unchooseColorPaint;
    private Paint linePaint;

    private Paint thumbPaint;
    private int chooseIndex = 0;
    /** corner radius of the background */
    private int cornerRadius = ConvertUtils.dp2px(33.3f);
    /**
     * Radius of every level dot. The thumb adds a ring of strokeWidth around it.
     */
    private int dotRadius = ConvertUtils.dp2px(4);
    private int strokeWidth = ConvertUtils.dp2px(5);
    private int padding;
    /**
     * Number of selectable levels, changed through setSize.
     */
    private int levelCount = 3;
    /** width of view */
    private int viewWidth;
    /** height of view */
    private int viewHeight;


    /**
     * Returns the x center of a level. The first and last dots sit one dotRadius inside the
     * padding, and the middle ones sit at padding + index * step. For example, with a 316px width
     * and 8px padding, step is 150 and level 1 is at 158. For the thumb, the end positions move
     * inward by half a stroke, so the ring stays inside the bounds.
     */
    private int levelX(int index, int step, boolean isThumb) {
        int x;
        if (index == 0) {
            x = this.dotRadius + padding;
            if (isThumb) {
                x += (strokeWidth >> 1);
            }
        } else if (index == levelCount - 1) {
            x = viewWidth - padding - this.dotRadius;
            if (isThumb) {
                x -= (strokeWidth >> 1);
            }
        } else {
            x = padding + index * step;
        }
        return x;
    }

    private OnLevelChangeListener levelChangeListener;

    //in other cases, constructor with 3 parameters will be called
    public CustomChooseSeekBarView(Context context) {
        this(context, null);
    }

    public CustomChooseSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomChooseSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        chooseColorPaint = new Paint();
        chooseColorPaint.setAntiAlias(true);
        chooseColorPaint.setColor(ColorUtils.getColor(R.color.device_details_choose_color));
        chooseColorPaint.setStyle(Paint.Style.FILL);

        unchooseColorPaint = new Paint();
        unchooseColorPaint.setAntiAlias(true);
        unchooseColorPaint.setColor(ColorUtils.getColor(R.color.device_details_unchoose_color));
        unchooseColorPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(ColorUtils.getColor(R.color.xm_common_text_084d_color));
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(ColorUtils.getColor(R.color.xm_dark_white));
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * This is the touch path: it updates the view and then reports the level to the listener, if
     * one is set.
     */
    private void setTouchLevel(int level) {
        setChooseIndex(level);
        if (levelChangeListener != null) {
            levelChangeListener.onLevelChange(level);
        }
    }

    public int getCurrentChoose() {
        return chooseIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(0, 0, viewWidth, viewHeight, cornerRadius, cornerRadius, chooseColorPaint);
        // Spacing between level centers across the width, with the padding removed from both ends.
        int step = (viewWidth - padding * 2) / (levelCount - 1);
        int xMiddle;
        for (int index = 0; index < levelCount; index++) {
            if (index == chooseIndex) {
                xMiddle = levelX(index, step, true);
                // The stroke is strokeWidth wide and centered on this radius, so the ring covers
                // dotRadius to dotRadius + strokeWidth around the filled thumb.
                canvas.drawCircle(xMiddle, viewHeight >> 1, dotRadius + (strokeWidth >> 1), linePaint);
                canvas.drawCircle(xMiddle, viewHeight >> 1, dotRadius, thumbPaint);
            } else {
                xMiddle = levelX(index, step, false);
                canvas.drawCircle(xMiddle, viewHeight >> 1, dotRadius, unchooseColorPaint);
            }
        }
    }

    /**
     * Maps a touch x to the nearest level, using the full view width without padding. For example,
     * with a 300px width and 3 levels, step is 150: x = 70 gives 0, x = 200 gives 1 (below 225),
     * and x = 230 reaches the last index and gives 2. Negative x gives 0.
     */
    private int indexAt(int x) {
        int step = viewWidth / (levelCount - 1);
        for (int index = 0; index < levelCount; index++) {
            if (index == 0 && x < step / 2) {
                // [0, step / 2]
                return 0;
            }
            if (index != levelCount - 1 && x < step * index + step / 2) {
                // [step*index - step / 2, step*index + step / 2]
                return index;
            }
            if (index == levelCount - 1) {
                // (step*last - step / 2, y)
                return levelCount - 1;
            }
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The padding is set here, so it is 0 until the first measure.
        padding = ConvertUtils.dp2px(8);
    }

    /**
     * The x position where the last level update happened during the current drag.
     */
    private float lastTouchX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int scaleIndex;
        // Returning true for every action, including those handled by default, keeps the whole
        // gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float touchX = event.getX();
                // The drag is acted on only after the finger has moved more than 10px from the
                // last update point, which keeps small jitter from re-evaluating the level.
                if (Math.abs(lastTouchX - touchX) > 10f) {
                    lastTouchX = touchX;
                    scaleIndex = indexAt((int) lastTouchX);
                    LogManager.debug(TAG, "x = " + lastTouchX + " , scaleIndex = " + scaleIndex);
                    if (scaleIndex == chooseIndex) {
                        break;
                    }
                    setTouchLevel(scaleIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // On release, the final x is always mapped, so a short tap still selects the
                // nearest level.
                scaleIndex = indexAt((int) event.getX());
                if (scaleIndex == chooseIndex) {
                    break;
                }
                setTouchLevel(scaleIndex);
                break;
            }
            default:
                return true;
        }
        return true;
    }

    /**
     * @param chooseIndex new {@link #chooseIndex}
     */
    public void setChooseIndex(int chooseIndex) {
        // Equal indexes return early, so no redraw is requested.
        if (this.chooseIndex == chooseIndex) {
            return;
        }
        this.chooseIndex = chooseIndex;
        invalidate();
    }

    public void setOnSeekbarLevelChangeListener(OnLevelChangeListener listener) {
        levelChangeListener = listener;
    }


    /**
     * @param count number of level
     */
    public void setSize(int count) {
        // Only the count changes and the view is redrawn. The current chooseIndex is kept as it
        // is.
        levelCount = count;
        invalidate();
    }


    public interface OnLevelChangeListener {
        /**
         * @param level new level
         */
        void onLevelChange(int level);
    }
}
