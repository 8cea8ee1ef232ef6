/*
 * Makes ViewPager's touch interception unable to throw: any exception is logged and the answer is
 * false, so the event is not intercepted and goes on to the child views.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 **@Description: ViewPager wrapper class
 **/
public class ViewPagerWrapper extends ViewPager {

    private static final String tag = "ViewPagerWrapper";

    public ViewPagerWrapper(Context context) {
        super(context);
    }

    public ViewPagerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            Logger2.logError(tag, "onInterceptTouchEvent Exception ", e);
        }
        return false;
    }
}
