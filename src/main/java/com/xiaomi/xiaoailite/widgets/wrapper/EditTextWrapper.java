/*
 * AppCompat EditText subclass that adds no behavior; each constructor hands its arguments
 * unchanged to the matching superclass constructor.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * This is a wrapper for {@link android.widget.EditText}.
 */

public class EditTextWrapper extends AppCompatEditText {

    public EditTextWrapper(Context context) {
        super(context);
    }

    public EditTextWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr is the theme attribute used for default styling.
     */
    public EditTextWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
