/*
 * A button that paints a grey filled ellipse over its whole area and centres its own white text on
 * it. Both are drawn after the normal button drawing, so they cover it. The text comes only from
 * setText(String) and is kept apart from the TextView's own text.
 */
package com.xiaomi.xiaoailite.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.StringUtils;

public class BubbleView extends AppCompatButton{

    private Paint bgPaint;
    private Paint textPaint;
    private String text;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(0xFF888888);
        bgPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(0xFFFFFFFF);
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.widgets_bubble_view_text_size);
        textPaint.setTextSize(size);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        RectF oval = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawArc(oval, 0, 360, true, bgPaint);
        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        canvas.save();
        if (!StringUtils.isEmpty(text)) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float top = fm.top;//为基线到字体上边框的距离
            float bottom = fm.bottom;//为基线到字体下边框的距离
            int baseX = getWidth() / 2;
            // The baseline sits below the centre by half of top plus bottom. Example: height 100,
            // top -30 and bottom 8 give 50 + 15 - 4 = 61.
            int baseY = (int)((getHeight() / 2) - top / 2 - bottom / 2);
            canvas.drawText(text, baseX, baseY, textPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawText(canvas);
    }

    /**
     * A call with a String argument binds to this overload, not to TextView's
     * setText(CharSequence). The value therefore lands only in the field drawn here, and
     * invalidate forces the redraw.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
