/*
 * ScrollView subclass that adds no behavior; each constructor forwards its arguments unchanged to
 * the matching superclass constructor.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * This is a wrapper for {@link ScrollView}.
 */

public class ScrollViewWrapper extends ScrollView {

    public ScrollViewWrapper(Context context) {
        super(context);
    }

    public ScrollViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr is the theme attribute for defaults.
     */
    public ScrollViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
