/*
 * AppCompat spinner subclass that adds no behavior; each of its six constructors passes its
 * arguments unchanged to the matching superclass constructor.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * This is a wrapper for {@link android.widget.Spinner}.
 */

public class SpinnerWrapper extends AppCompatSpinner {

    public SpinnerWrapper(Context context) {
        super(context);
    }

    /**
     * mode picks the popup style, dialog or dropdown, using AppCompatSpinner's MODE constants.
     */
    public SpinnerWrapper(Context context, int mode) {
        super(context, mode);
    }

    public SpinnerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpinnerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    /**
     * popupTheme is the theme used to inflate the popup's content.
     */
    public SpinnerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int mode,
            Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
    }
}
