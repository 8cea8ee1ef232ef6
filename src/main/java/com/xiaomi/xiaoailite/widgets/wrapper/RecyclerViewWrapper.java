/*
 * RecyclerView subclass that adds no behavior; each constructor forwards its arguments unchanged
 * to the matching superclass constructor.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This is a wrapper for {@link RecyclerView}.
 */

public class RecyclerViewWrapper extends RecyclerView {

    public RecyclerViewWrapper(Context context) {
        super(context);
    }

    public RecyclerViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr is the theme attribute for default styling.
     */
    public RecyclerViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
