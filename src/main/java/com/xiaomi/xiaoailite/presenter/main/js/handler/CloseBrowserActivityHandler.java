/*
 * Closes web pages on request from script. By default only the top activity is finished, and only
 * when it is the educational import screen or a web activity. With allPage set to 1, every tracked
 * activity of those two kinds is finished. Both modes return null.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.app.Activity;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.xiaoailite.presenter.activity.ScheduleEducationalImportActivity;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;
import com.xiaomi.xiaoailite.widgets.web.WebActivity;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

import java.util.Iterator;

public final class CloseBrowserActivityHandler extends PostDataHandler {
    public static final String HANDLER_KEY = "closeWebView";

    public static final Companion companion = new Companion(null);

    @Override
    public String handleAction(WebView webView, JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        // optInt returns 0 for a missing or non-numeric value, so anything other than 1 selects
        // the top-activity-only path.
        if (jsonObject.optInt("allPage") != 1) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity instanceof ScheduleEducationalImportActivity) {
                topActivity.finish();
            }
            // This check goes through H5Utils rather than an instanceof test, so whether
            // topActivity is finished here depends on that helper.
            if (H5Utils.isWebActivityInTop(null)) {
                topActivity.finish();
            }
        } else {
            // The list is walked once, and activities of any other type stay open.
            Iterator<Activity> it = ActivityUtils.getActivityList().iterator();
            while (it.hasNext()) {
                Activity next = it.next();
                if ((next instanceof ScheduleEducationalImportActivity) || (next instanceof WebActivity)) {
                    next.finish();
                }
            }
        }
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
