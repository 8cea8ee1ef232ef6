/*
 * Lets a web page ask for the course widget to be added to the home screen. handleAction passes
 * the WebView's context to addWidgetToLauncher. That method asks the launcher to pin a
 * CourseWidgetProvider widget and then records a state event through OneTrack. The call always
 * returns "".
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.application.appwidget.CourseWidgetProvider;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class CreateWidgetHandler extends PostDataHandler {

    public static final String HANDLER_KEY = "createWidget";
    private static final String TAG = "CreateWidgetHandler";
    public static final String KEY_FIRST_CREATE = "first_create_course_widget";

    public static final Companion companion = new Companion(null);

    private void addWidgetToLauncher(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, CourseWidgetProvider.class);
        // requestPinAppWidget exists only from Android 8.0 (API 26), and the launcher must also
        // report pin support. On older devices or unsupported launchers no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appWidgetManager.isRequestPinAppWidgetSupported()) {
            // No extras and no success callback are passed, so the handler learns nothing about
            // whether the user accepted the widget.
            appWidgetManager.requestPinAppWidget(componentName, null, null);
        }

        // The report runs after the version check regardless of its result, so it is sent even
        // when no pin request was issued.
        OneTrackReportHelper.INSTANCE.reportStateEvent(MapsKt.mapOf(
                TuplesKt.to("setting_name", "添加桌面widget"),
                TuplesKt.to("status", "成功"),
                TuplesKt.to("tip", "119.37.0.1.9662")));
    }

    @Override
    public String handleAction(WebView webView, JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        addWidgetToLauncher(webView.getContext());
        return "";
    }

    public static final class Companion {
        private Companion() {}

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
