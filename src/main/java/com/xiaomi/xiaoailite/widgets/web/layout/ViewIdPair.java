/*
 * Immutable holder of two ints, a layout and a view id, fixed at construction with no validation.
 */
package com.xiaomi.xiaoailite.widgets.web.layout;

public class ViewIdPair {
    private int layout;
    private int viewId;

    public ViewIdPair(int layout, int viewId) {
        this.layout = layout;
        this.viewId = viewId;
    }

    public int getLayout() {
        return layout;
    }
    public int getViewId() {
        return viewId;
    }
}
