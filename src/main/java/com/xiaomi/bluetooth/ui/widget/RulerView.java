package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal FM frequency ruler from 87.0 to 108.0 MHz in 0.1 MHz scales. The chosen scale sits
 * under the centre line; dragging moves the ruler. The value is reported as text, the same text
 * "" + value gives for the float value: on each change while dragging (onScrollResult) and when
 * the ruler comes to rest (onEndResult). setFirstScale moves it to a value and reports both.
 */
public class RulerView extends View {

    public interface ChooseResultListener {
        void onEndResult(String result);

        void onScrollResult(String result);
    }

    private static final int MIN_SCALE = 870;
    private static final int MAX_SCALE = 1080;
    private static final float SCALE_SPACE_DP = 8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float scaleSpace;
    private ChooseResultListener listener;
    private int scale = MIN_SCALE;
    private float downX;
    private int downScale;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleSpace = SCALE_SPACE_DP * context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2f);
    }

    public void setOnChooseResulterListener(ChooseResultListener listener) {
        this.listener = listener;
    }

    public void setFirstScale(float value) {
        moveTo(Math.round(value * 10));
        report(true);
    }

    private void moveTo(int newScale) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        invalidate();
    }

    private void report(boolean end) {
        if (listener == null) {
            return;
        }
        String text = "" + (scale / 10.0f);
        listener.onScrollResult(text);
        if (end) {
            listener.onEndResult(text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downScale = scale;
                return true;
            case MotionEvent.ACTION_MOVE:
                int moved = downScale - Math.round((event.getX() - downX) / scaleSpace);
                if (moved != scale) {
                    moveTo(moved);
                    report(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                report(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float height = getHeight();
        paint.setColor(Color.GRAY);
        int visible = (int) (centerX / scaleSpace) + 1;
        for (int s = Math.max(MIN_SCALE, scale - visible); s <= Math.min(MAX_SCALE, scale + visible); s++) {
            float x = centerX + (s - scale) * scaleSpace;
            float length = s % 10 == 0 ? height / 2 : s % 5 == 0 ? height / 3 : height / 5;
            canvas.drawLine(x, 0, x, length, paint);
        }
        paint.setColor(Color.rgb(0x2E, 0x7D, 0xF6));
        canvas.drawLine(centerX, 0, centerX, height * 0.6f, paint);
    }
}
