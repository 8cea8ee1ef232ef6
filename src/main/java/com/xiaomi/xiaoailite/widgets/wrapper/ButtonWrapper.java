/*
 * AppCompat button subclass that adds no behavior; each constructor passes its arguments unchanged
 * to the matching superclass constructor.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * This is a wrapper for {@link android.widget.Button}.
 */

public class ButtonWrapper extends AppCompatButton {

    public ButtonWrapper(Context context) {
        super(context);
    }

    public ButtonWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr is the theme attribute used for default styling.
     */
    public ButtonWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
