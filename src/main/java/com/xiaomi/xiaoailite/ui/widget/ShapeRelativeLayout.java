/*
 * Builds its own GradientDrawable background from XML attributes instead of needing a shape
 * drawable. The background has a fill color or a left-to-right gradient, a border width and color,
 * and either one radius for all corners or one per corner. readAttributes runs from every
 * constructor and ends by applying the background. Each setter stores its value and rebuilds the
 * whole drawable.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.xiaomi.xiaoailite.R;

/**
 * 自动替代shape的layout，支持圆角，描边颜色，描边尺寸，背景色（单色、两端、中间三端）
 */
public class ShapeRelativeLayout extends RelativeLayout {
    private float   radius; //圆角四个角统一尺寸
    /**
     * Eight values, an x and a y radius for each corner in GradientDrawable order: top-left,
     * top-right, bottom-right, bottom-left. Each corner uses the same value for x and y.
     */
    private float[] cornerRadii = new float[8];
    private float   border;
    private int     bgColor, borderColor;
    /**
     * Non-null only when a gradient is set; it then takes precedence over bgColor.
     */
    private int[] bgColors;

    public ShapeRelativeLayout(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void applyBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null);
        if (null != bgColors) {
            gradientDrawable.setColors(bgColors);
        } else {
            gradientDrawable.setColor(bgColor);
        }
        gradientDrawable.setCornerRadius(radius);
        // The border width is cut to whole pixels, so 1.5 becomes 1.
        gradientDrawable.setStroke((int) border, borderColor);
        // Per-corner radii are used only when the shared radius is 0. Any non-zero radius wins: a
        // radius of 8 with a top-left radius of 20 gives four corners of 8.
        if (radius == 0) {
            gradientDrawable.setCornerRadii(cornerRadii);
        }
        setBackground(gradientDrawable);
    }

    /**
     * 读取配置
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The one-argument constructor passes null attrs, and then every value falls back to its
        // default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShapeRelativeLayout, defStyle, 0);
        radius = ta.getDimension(R.styleable.ShapeRelativeLayout_shape_radius, 0);
        cornerRadii[0] = cornerRadii[1] = ta.getDimension(R.styleable.ShapeRelativeLayout_shape_left_top_radius, 0);
        cornerRadii[2] = cornerRadii[3] = ta.getDimension(R.styleable.ShapeRelativeLayout_shape_right_top_radius, 0);
        cornerRadii[4] = cornerRadii[5] = ta.getDimension(R.styleable.ShapeRelativeLayout_shape_right_bottom_radius, 0);
        cornerRadii[6] = cornerRadii[7] = ta.getDimension(R.styleable.ShapeRelativeLayout_shape_left_bottom_radius, 0);

        border = ta.getDimension(R.styleable.ShapeRelativeLayout_shape_border, 0);
        bgColor = ta.getColor(R.styleable.ShapeRelativeLayout_shape_bg_color, 0);
        borderColor = ta.getColor(R.styleable.ShapeRelativeLayout_shape_border_color, 0);
        int startColor = ta.getColor(R.styleable.ShapeRelativeLayout_shape_start_color, -1);
        int centerColor = ta.getColor(R.styleable.ShapeRelativeLayout_shape_center_color, -1);
        int endColor = ta.getColor(R.styleable.ShapeRelativeLayout_shape_end_color, -1);
        // -1 marks a color as unset. A gradient needs both a start and an end color, and the
        // center color is optional, giving two or three stops.
        if (startColor != -1 && endColor != -1) {
            if (centerColor != -1) {
                bgColors = new int[]{startColor, centerColor, endColor};
            } else {
                bgColors = new int[]{startColor, endColor};
            }
        }
        ta.recycle();
        applyBackground();
    }

    public int getBgColor() {
        return bgColor;
    }

    public int[] getBgColors() {
        return bgColors;
    }

    public float getBorder() {
        return border;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float[] getCornerRadii() {
        return cornerRadii;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Has no visible effect while bgColors is non-null, because the gradient takes precedence.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        applyBackground();
    }

    /**
     * Passing null switches back to the single bgColor.
     */
    public void setBgColor(int[] bgColors) {
        this.bgColors = bgColors;
        applyBackground();
    }

    public void setBorder(float border) {
        this.border = border;
        applyBackground();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        applyBackground();
    }

}
