/*
 * Immutable wrapper around one color string, kept exactly as passed in.
 */
package com.xiaomi.xiaoailite.ai.operations.h5;

public final class ThemeColor {
    private final String color;

    public ThemeColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
