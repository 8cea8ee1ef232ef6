/*
 * Concrete subclass of CompoundButton, which the platform declares abstract, so it can be created
 * or inflated directly; it adds no behavior of its own.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * This is a wrapper for {@link android.widget.CompoundButton}.
 */

public class CompoundButtonWrapper extends CompoundButton {

    public CompoundButtonWrapper(Context context) {
        super(context);
    }

    public CompoundButtonWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three constructors delegate unchanged to the superclass.
     */
    public CompoundButtonWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
