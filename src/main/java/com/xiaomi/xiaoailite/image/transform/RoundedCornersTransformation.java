/*
 * Transformation that records a corner radius and, optionally, a border colour and width,
 * returning each exactly as given.
 */
package com.xiaomi.xiaoailite.image.transform;

public class RoundedCornersTransformation extends Transformation {

    private float radius;
    private int borderColor;
    private int borderWidth = 0;

    /**
     * With this constructor borderColor stays at the int default of 0 and borderWidth keeps its
     * initializer value of 0.
     */
    public RoundedCornersTransformation(float radius) {
        this.radius = radius;
    }

    public RoundedCornersTransformation(float radius, int borderColor, int borderWidth) {
        this.radius = radius;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public float getRadius() {
        return radius;
    }
}
