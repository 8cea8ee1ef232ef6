/*
 * Shows short and long toasts from any thread, first offering each non-empty message to an
 * optional static ToastInterceptor installed by setProxy. Duration 1 is Toast.LENGTH_LONG and 0 is
 * Toast.LENGTH_SHORT. When the interceptor is absent or returns false, the toast is built with the
 * application context, directly on the main thread or posted there through HandlerUtils2.
 */
package com.xiaomi.xiaoailite.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class ToastUtils2 {
    private static final String TAG = "LiteToastUtils";
    private static ToastInterceptor interceptor;

    /**
     * Exceptions thrown later inside the posted Runnable are outside this try and are not caught
     * here.
     */
    private static void showToast(final String text, final int duration) {
        try {
            final Context context = Utils.getApp();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(context, text, duration).show();
            } else {
            	HandlerUtils2.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, text, duration).show();
                    }
                });
            }
        } catch (Exception e) {
        	Logger2.e(TAG, "show Exception ", e);
        }
    }

    /**
     * Passing null removes the interceptor; a single interceptor is shared by all callers.
     */
    public static void setProxy(ToastInterceptor proxy) {
        interceptor = proxy;
    }

    public static void showLong(int resId) {
        showLong(StringUtils.getString(resId));
    }

    public static void showLong(String msg) {
        try {
            if (StringUtils.isEmpty(msg)) {
                return;
            }
            // A true return means the interceptor handled the message and no toast is shown.
            if (interceptor == null || !interceptor.show(msg, 1)) {
                showToast(msg, 1);
            }
        } catch (Exception e) {
        	Logger2.e(TAG, "showLong Exception ", e);
        }
    }

    public static void showShort(int resId) {
        showShort(StringUtils.getString(resId));
    }

    public static void showShort(String msg) {
        try {
            if (StringUtils.isEmpty(msg)) {
                return;
            }
            if (interceptor == null || !interceptor.show(msg, 0)) {
                showToast(msg, 0);
            }
        } catch (Exception e) {
        	Logger2.e(TAG, "showShort Exception ", e);
        }
    }

    public interface ToastInterceptor {
        boolean show(String text, int duration);
    }
}
