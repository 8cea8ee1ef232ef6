/*
 * Draws a circular progress ring over the image: a grey full-circle track, and while the view is
 * enabled, a green arc that starts at the top and sweeps clockwise. onSizeChanged empties the arc
 * rectangle and onDraw refills it through updateBounds. setProgress turns a fraction into a sweep
 * angle and asks for a redraw only when that angle changes.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.xiaomi.xiaoailite.R;

/**
 * 用于显示音乐播放进度的View
 */
public final class MusicPlayProgressView extends AppCompatImageView {

    private static final int progressColor = 0xFF1FD66D;
    private static final int trackColor = 0xFFCCCCCC;
    private static final float fullAngle = 360;
    /**
     * Canvas angle 0 points to three o'clock, so -90 starts the arc at twelve o'clock.
     */
    private static final float startAngle = -90;

    private final RectF arcBounds = new RectF();
    private final Paint paint = new Paint();
    private final int strokeWidth;
    private float progressAngle;

    public MusicPlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.music_progress_size);
        paint.setStrokeWidth(strokeWidth);
    }

    private void updateBounds() {
        // Bounds are computed once per size: after the first set, left equals strokeWidth, so later draws
        // return here while the stroke is positive.
        if (arcBounds.left > 0) {
            return; // Already updated.
        }

        int w = getWidth();
        int h = getHeight();
        // The rectangle is inset by the stroke width on every side; for example, a 100x100 view
        // with a 6px stroke gets the rectangle 6,6 to 94,94.
        arcBounds.set(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Emptying sets left back to 0, so the next updateBounds recomputes the rectangle for the
        // new size.
        arcBounds.setEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateBounds();
        paint.setColor(trackColor);
        canvas.drawArc(arcBounds, 0, fullAngle, false, paint);
        if (isEnabled()) {
            paint.setColor(progressColor);
            canvas.drawArc(arcBounds, startAngle, progressAngle, false, paint);
        }
    }

    // 指定progress的范围为[0,1]，这里设置前，需要确保进度条可用
    public void setProgress(float progress) {
        if (isEnabled()) {
            // A progress of 0.25 becomes a 90 degree sweep, which runs from the top to three
            // o'clock.
            progress = progress * fullAngle;
            if (Math.abs(progressAngle - progress) > 0) {
                progressAngle = progress;
                postInvalidate();
            }
        }
    }
}
