/*
 * Platform Switch subclass that adds no behavior; each constructor forwards its arguments
 * unchanged to the superclass.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * This is a wrapper for {@link Switch}.
 */

public class SwitchWrapper extends Switch {

    public SwitchWrapper(Context context) {
        super(context);
    }

    public SwitchWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr is the theme attribute for defaults.
     */
    public SwitchWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
