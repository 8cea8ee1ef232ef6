/*
 * Empty abstract base with a no-argument constructor, extended by the blur and rounded-corner
 * transformations.
 */
package com.xiaomi.xiaoailite.image.transform;

public abstract class Transformation {
    public Transformation(){

    }

}
