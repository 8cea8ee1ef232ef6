/*
 * SwipeRefreshLayout whose canChildScrollUp turns any exception from the base check into a logged
 * warning and a false result.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * Add try-catch in canChildScrollUp().
 */

public final class SwipeRefreshLayoutWrapper extends SwipeRefreshLayout {
    private static final String TAG = "SwipeRefreshLayoutWrapper";

    public SwipeRefreshLayoutWrapper(final Context context) {
        super(context);
    }

    public SwipeRefreshLayoutWrapper(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        try {
            return super.canChildScrollUp();
        } catch (Exception e) {
            Logger2.w(TAG, "canChildScrollUp exception e = " + e);
        }
        // false treats the child as already at its top, so after a failure a downward pull can
        // still start a refresh.
        return false;
    }

}
