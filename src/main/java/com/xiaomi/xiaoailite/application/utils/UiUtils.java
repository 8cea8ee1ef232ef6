/*
 * Small Android view helpers: dp-to-pixel conversion, navigation bar height, app or activity icon
 * lookup, a loader target that shows bitmaps as circles, and hiding the soft keyboard. The
 * navigation bar height is returned only when the top activity's display reports a real height
 * that differs from its usable height. That check and the icon lookups catch exceptions, log them
 * through Logger2, and return 0 or null instead of throwing.
 */
package com.xiaomi.xiaoailite.application.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.image.target.ImageViewTarget;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * UI帮助类
 */
public class UiUtils {
    private static final String TAG = "UiUtils";

    /**
     * Returns 0 for a null context. The + 0.5f rounds to the nearest pixel for positive values;
     * for example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dp2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 判断是否有底部navi：实际屏幕高度与可用高度不同
     */
    private static boolean hasNavigationBar() {
        // Needs a top activity to be available; any exception from this goes up to
        // getNavigationBarHeight, which catches it.
        WindowManager wm = ActivityUtils.getTopActivity().getWindowManager();
        Display d = wm.getDefaultDisplay();

        Point displaySize = new Point();
        Point realSize = new Point();
        d.getSize(displaySize);
        d.getRealSize(realSize);

        // Only heights are compared, so a difference in width alone does not count as having a
        // navigation bar.
        return realSize.y != displaySize.y;
    }

    /**
     * 获取底部navi高度
     *
     * @return 底部navi高度
     */
    public static int getNavigationBarHeight() {
        final String defType = "dimen";
        final String defPackage = "android";
        final String resName = "navigation_bar_height";
        try {
            if (!hasNavigationBar()) {
                return 0;
            }
            Resources resources = VAApplication.getContext().getResources();
            // getIdentifier returns 0 when the dimen is not found, and getDimensionPixelSize then
            // throws; the catch below turns that into 0.
            return resources.getDimensionPixelSize(resources.getIdentifier(resName, defType, defPackage));
        } catch (Exception e) {
            Logger2.e(TAG, "getNavigationBarHeight Exception ", e);
            return 0;
        }
    }

    /**
     * Accepts either "package#activityClass" or a plain package name, and returns the activity
     * icon or the app icon respectively. Returns null on bad input or on lookup failure.
     */
    public static Drawable getDrawable(String componentNameOrPackageName) {
        if (componentNameOrPackageName != null && componentNameOrPackageName.contains("#")) {
            String[] componentNames = componentNameOrPackageName.split("#");
            // Input with more than one '#' is rejected, and so is input with nothing after the
            // '#', because split drops the empty trailing part.
            if (componentNames == null || componentNames.length != 2) {
                return null;
            }
            // A class name starting with '.' is relative, so the package is put in front of it;
            // for example, "com.a#.Main" becomes "com.a.Main".
            if (componentNames[1].startsWith(".")) {
                componentNames[1] = componentNames[0] + componentNames[1];
            }
            Intent appIntent = new Intent();
            appIntent.setClassName(componentNames[0], componentNames[1]);
            try {
                return VAApplication.getContext().getPackageManager().getActivityIcon(appIntent);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.e(TAG, e.toString(), e);
            } catch (Exception e) {
                Logger2.e(TAG, "getDrawable Exception ", e);
            }
        } else {
            // Input without '#', including null, is treated as a package name.
            try {
                return VAApplication.getContext().getPackageManager().getApplicationIcon(componentNameOrPackageName);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.e(TAG, e.toString(), e);
            } catch (Exception e) {
                Logger2.e(TAG, "getDrawable Exception ", e);
            }
        }
        return null;
    }

    /**
     * 创建带圆角的图片的target
     */
    public static ImageViewTarget getRoundedImageTarget(final Context context, final ImageView view) {
        // The callback closes over both context and view; each delivered bitmap is wrapped in a
        // circular RoundedBitmapDrawable before being shown.
        return new ImageViewTarget(view) {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                drawable.setCircular(true);
                view.setImageDrawable(drawable);
            }
        };
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(View editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view must be attached to a window for the
            // keyboard to close; flags 0 means no special hide conditions.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
