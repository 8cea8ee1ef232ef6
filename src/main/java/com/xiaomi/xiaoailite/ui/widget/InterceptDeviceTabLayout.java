/*
 * DeviceItemTab that claims every touch: onInterceptTouchEvent always returns true, so each
 * gesture goes to this view's own onTouchEvent and none reaches its children.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xiaomi.bluetooth.ui.widget.DeviceItemTab;

public class InterceptDeviceTabLayout extends DeviceItemTab {

    public InterceptDeviceTabLayout(Context context) {
        super(context);
    }

    public InterceptDeviceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptDeviceTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
