package com.xiaomi.xiaoailite.image;

/**
 * How a loaded image is fitted into its view.
 */
public enum ScaleType {
    CENTER_CROP, FIT_CENTER
}
