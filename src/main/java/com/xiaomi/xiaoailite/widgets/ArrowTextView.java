/*
 * Draws a text view on a filled rounded rectangle with a triangular pointer on one side, both in
 * one colour from XML attributes. The side comes from the arrowNavigation string. On the first
 * draw with a known side, updateArrowShape shrinks the rectangle by the arrow's size on that side
 * and builds the triangle in the freed strip. onDraw paints both before the normal text drawing,
 * and the shapes are reused on every later draw.
 */
package com.xiaomi.xiaoailite.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

public class ArrowTextView extends TextViewWrapper {
    private static final String sideTop = "top";
    private static final String sideLeft = "left";
    private static final String sideRight = "right";
    private static final String sideBottom = "bottom";

    private float arrowWidth;
    private float arrowHeight;
    private String navigation;
    private float radius;
    private int bgColor;
    /**
     * Null until the first draw with a known side. Once set, updateArrowShape returns at once, so
     * the shapes keep the size the view had on that draw.
     */
    private RectF bounds;
    private Path arrowPath;
    private Paint bgPaint;
    private Paint arrowPaint;

    public ArrowTextView(Context context){
        this(context,null);
    }
    public ArrowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ArrowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Sizes default to 0 and the colour to 0, which is fully transparent, so without
        // attributes nothing visible is drawn behind the text.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.arrowTextView);

        arrowWidth = tArray.getDimension(R.styleable.arrowTextView_arrowWidth, 0);
        arrowHeight = tArray.getDimension(R.styleable.arrowTextView_arrowHeight, 0);
        navigation = tArray.getString(R.styleable.arrowTextView_arrowNavigation);
        radius = tArray.getDimension(R.styleable.arrowTextView_radius, 0);

        bgColor = tArray.getColor(R.styleable.arrowTextView_bgColor, 0);
        // recycle hands the array back to the framework; it must not be read after this.
        tArray.recycle();

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(bgColor);
    }

    private void updateArrowShape() {
        if (bounds != null) {
            return;
        }

        if (TextUtils.isEmpty(navigation)) {
            return;
        }

        int w = getWidth();
        int h = getHeight();
        // Example for "right" with width 200, height 80, arrowWidth 10 and arrowHeight 16: the
        // rectangle spans x 0 to 190, and the triangle joins the tip (200, 40) to (190, 32) and
        // (190, 48).
        switch (navigation) {
            case sideRight:
                bounds = new RectF(0, 0, w - arrowWidth, h);
                arrowPath = new Path();
                arrowPath.setFillType(Path.FillType.EVEN_ODD);
                arrowPath.moveTo(w, h / 2f);
                arrowPath.lineTo(bounds.right, (h - arrowHeight) / 2);
                arrowPath.lineTo(bounds.right, (h + arrowHeight) / 2);
                break;
            case sideLeft:
                bounds = new RectF(arrowWidth, 0, w, h);
                arrowPath = new Path();
                arrowPath.setFillType(Path.FillType.EVEN_ODD);
                arrowPath.moveTo(0, h / 2f);
                arrowPath.lineTo(bounds.left, (h - arrowHeight) / 2);
                arrowPath.lineTo(bounds.left, (h + arrowHeight) / 2);
                break;
            case sideTop:
                bounds = new RectF(0, arrowHeight, w, h);
                arrowPath = new Path();
                arrowPath.setFillType(Path.FillType.EVEN_ODD);
                arrowPath.moveTo(w / 2f, 0);
                arrowPath.lineTo((w - arrowWidth) / 2, bounds.top);
                arrowPath.lineTo((w + arrowWidth) / 2, bounds.top);
                break;
            case sideBottom:
                bounds = new RectF(0, 0, w, h - arrowHeight);
                arrowPath = new Path();
                arrowPath.setFillType(Path.FillType.EVEN_ODD);
                arrowPath.moveTo(w / 2f, h);
                arrowPath.lineTo((w - arrowWidth) / 2, bounds.bottom);
                arrowPath.lineTo((w + arrowWidth) / 2, bounds.bottom);
                break;
            // An unknown side returns before close and leaves both shapes null. Because bounds
            // stays null, each later draw tries again and still draws nothing.
            default:
                return;
        }

        arrowPath.close();
    }

    private void drawShapes(Canvas canvas) {
        if (bounds != null) {
            canvas.drawRoundRect(bounds, radius, radius, bgPaint);
        }

        if (arrowPath != null) {
            canvas.drawPath(arrowPath, arrowPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateArrowShape();
        drawShapes(canvas);
        // super.onDraw runs last so the text lies over the background.
        super.onDraw(canvas);
    }
}
