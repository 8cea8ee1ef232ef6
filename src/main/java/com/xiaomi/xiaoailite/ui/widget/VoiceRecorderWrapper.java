/*
 * Draws a white rounded-rectangle background with a thin translucent black outline behind this
 * FrameLayout's children. setInitHeight fixes the base height and radius, and getRadius then picks
 * the corner radius from the current height. onDraw builds one path from four corner circles and
 * two crossing rectangles, then strokes it and fills it.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VoiceRecorderWrapper extends FrameLayout {

    private Paint strokePaint;
    private Paint fillPaint;
    private Path path;
    private int baseHeight;
    private int baseRadius;

    private int maxRadius;
    private static final float BORDER_WIDTH = 1;

    public VoiceRecorderWrapper(Context context) {
        super(context);
        initPaint();
    }

    public VoiceRecorderWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VoiceRecorderWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint(){
        // A ViewGroup skips its own onDraw by default, so without this the background would never
        // be painted.
        setWillNotDraw(false);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0x26000000);
        strokePaint.setStrokeWidth(BORDER_WIDTH);
        strokePaint.setAntiAlias(true);
        path = new Path();
    }

    /**
     * Radius follows height in three bands. After setInitHeight(40) the fields are baseHeight 42,
     * baseRadius 21 and maxRadius 50. A height of 50 falls in the middle band, whose span is
     * (int)(67.2 - 42) = 25, so the radius is 21 - 8/25 * (21 - 50) = 30.28, cast to 30. Heights
     * up to 42 give 21, and heights above 67.2 give 50.
     */
    private int getRadius(){
        int height = getHeight();
        if(height <= baseHeight){
            return baseRadius;
        } else if(height > baseHeight && height <= baseHeight * 1.6f){
            return (int) (baseRadius - (float)(height - baseHeight)/ (int) (baseHeight * 1.6f - baseHeight) * (baseRadius - maxRadius));
        } else {
            return maxRadius;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int rx = getRadius();
        //绘制四个顶角
        path.reset();
        // Each corner circle has radius rx - BORDER_WIDTH and its centre rx in from both edges, so
        // its outer edge sits BORDER_WIDTH inside the view and the stroke is not clipped.
        path.addCircle(rx-BORDER_WIDTH+BORDER_WIDTH, rx-BORDER_WIDTH+BORDER_WIDTH, rx-BORDER_WIDTH, Path.Direction.CCW);
        path.addCircle(width-(rx-BORDER_WIDTH)-BORDER_WIDTH, rx-BORDER_WIDTH+BORDER_WIDTH, rx-BORDER_WIDTH, Path.Direction.CCW);
        path.addCircle(rx-BORDER_WIDTH+BORDER_WIDTH, height-(rx-BORDER_WIDTH)-BORDER_WIDTH, rx-BORDER_WIDTH, Path.Direction.CCW);
        path.addCircle(width-(rx-BORDER_WIDTH)-BORDER_WIDTH, height-(rx-BORDER_WIDTH)-BORDER_WIDTH, rx-BORDER_WIDTH, Path.Direction.CCW);
        //绘制中间矩形
        path.addRect(rx, BORDER_WIDTH, width-rx, height-BORDER_WIDTH, Path.Direction.CCW);
        // The horizontal and vertical bands cover the space between the corner circles, and their
        // union with the circles forms the rounded rectangle.
        path.addRect(BORDER_WIDTH, rx, width-BORDER_WIDTH, height-rx, Path.Direction.CCW);
        canvas.drawPath(path, strokePaint);
        // Fill goes after the stroke so the white paint covers the outline wherever the shapes
        // overlap inside the path, leaving only the outer edge visible.
        canvas.drawPath(path, fillPaint);
    }

    public void setInitHeight(int height){
        // Base height is two pixels above the given height and the base radius is half of it plus
        // one. maxRadius is fixed at 50, and invalidate redraws with the new shape.
        this.baseHeight = (int) (height + 2.0f);
        this.baseRadius = (int) (height / 2 + 1.0f);
        this.maxRadius = 50;
        invalidate();
    }
}
