/*
 * ListView subclass that adds no behavior; each constructor forwards its arguments unchanged to
 * the matching superclass constructor.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * This is a wrapper for {@link ListView}.
 */

public class ListViewWrapper extends ListView {

    public ListViewWrapper(Context context) {
        super(context);
    }

    public ListViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr is the theme attribute for defaults.
     */
    public ListViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
