/*
 * Draws a horizontal row of equal filled rectangles on one canvas, centred in the padded area and
 * filling its height, with the selected rectangle in a different colour. setCount fixes the number
 * of rectangles once and sets the first selection, and switchIndex moves the selection and
 * redraws. Nothing is drawn until both a positive count and a non-negative index are set.
 */
package com.xiaomi.bluetooth.ui.widget.Indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class RectIndicator extends View {
    private int count = -1;
    private int selectedIndex = -1;
    private int selectedColor;
    private int unselectedColor;

    private float gap;
    private float indicatorWidth;

    private int contentWidth;
    private int contentHeight;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectIndicator(Context context) {
        this(context, null);
    }

    public RectIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Measures the padded content area once, on the first draw after the view has a positive
     * width. Later size or padding changes are not picked up, because the stored width is reused.
     */
    private void updateContentSize() {
        if (this.contentWidth > 0) {
            return;
        }

        this.contentWidth = getWidth()
                - getPaddingLeft()
                - getPaddingRight();

        this.contentHeight = getHeight()
                - getPaddingTop()
                - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int count = this.count;
        int selectedIndex = this.selectedIndex;

        if (count <= 0 || selectedIndex < 0) {
            return;
        }

        updateContentSize();

        int selectedColor = this.selectedColor;
        int unselectedColor = this.unselectedColor;

        float indicatorWidth = this.indicatorWidth;
        float contentHeight = this.contentHeight;
        float gap = this.gap;

        // The row spans count widths plus count-1 gaps and is centred horizontally. With content
        // width 100, indicator width 10, gap 5 and 3 items, the step is 15 and the row width is
        // 40, so the first left edge is the left padding plus 30 and the rectangles start at 30,
        // 45 and 60.
        float step = indicatorWidth + gap;
        float left = getPaddingLeft() + (contentWidth - (step * count - gap)) / 2;
        float top = getPaddingTop();
        float bottom = top + contentHeight;

        Paint paint = this.paint;

        for (int i = 0; i < count; i++) {

            if (i == selectedIndex) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(unselectedColor);
            }

            canvas.drawRect(left, top, left + indicatorWidth, bottom, paint);
            left += step;
        }
    }

    /**
     * The colour, gap and width setters only store the value and do not redraw; the change shows
     * on the next draw.
     */
    public void setColorSelected(int colorSelected) {
        this.selectedColor = colorSelected;
    }

    public void setColorUnselect(int colorUnselect) {
        this.unselectedColor = colorUnselect;
    }

    public void setCount(int count) {
        setCount(count, 0);
    }

    /**
     * Takes effect only once: any later call, and any count of 0 or less, is ignored.
     */
    public void setCount(int count, int selectedIndex) {
        if (this.count > 0 || count <= 0) {
            return;
        }

        this.count = count;

        switchIndex(selectedIndex);
    }

    public void setGap(float gap) {
        this.gap = gap;
    }

    public void setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    /**
     * Redraws only when the index changes. An index at or past count leaves every rectangle in the
     * unselected colour.
     */
    public void switchIndex(int selectedIndex) {
        if (this.selectedIndex == selectedIndex) {
            return;
        }

        this.selectedIndex = selectedIndex;
        invalidate();
    }
}
