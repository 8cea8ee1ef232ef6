/*
 * Transformation that only records a blur radius and a sampling size, fixed at construction and
 * read back through getters.
 */
package com.xiaomi.xiaoailite.image.transform;

public class BlurTransformation extends Transformation {

    //模糊半径
    private int radius;
    //采样大小
    private int sampling;

    public BlurTransformation(int radius,int sampling){
        this.radius = radius;
        this.sampling = sampling;
    }

    public int getRadius() {
        return radius;
    }

    public int getSampling() {
        return sampling;
    }
}
