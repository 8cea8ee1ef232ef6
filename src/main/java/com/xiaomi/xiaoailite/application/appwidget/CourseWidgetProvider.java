/*
 * Drives the course-schedule home-screen widget. onUpdate first pushes, for each widget id, views
 * wired to CourseWidgetService, so the list shows whatever the "course" store already holds. It
 * then fetches the day's courses and the settings on the IO pool. Only when both requests succeed
 * does it write them under "data" and "setting" and tell every instance's list to reload. The
 * clear action empties that store and triggers the same reload.
 */
package com.xiaomi.xiaoailite.application.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.application.utils.ApiUrls;
import com.xiaomi.xiaoailite.network.Http;
import com.xiaomi.xiaoailite.network.response.Response;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * The course schedule widget (added from the schedule page, JS createWidget): today's courses as a
 * list (CourseWidgetService, CourseRemoteViewsFactory) read from the "course" store. Each update
 * fetches the day's courses and the schedule settings from the course server into that store; the
 * app's clear-data broadcast empties it. Tapping a row opens the app.
 */
public class CourseWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "CourseWidgetProvider";
    /**
     * A broadcast with this action empties the "course" store and reloads every instance's list.
     */
    public static final String ACTION_CLEAR_COURSE_DATA = "course.appwidget.action.ACTION_CLEAR_COURSE_DATA";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, createViews(context, appWidgetId));
        }
        // The application context is used because the task runs after onUpdate has returned.
        Context appContext = context.getApplicationContext();
        ThreadPoolManager.getInstance().executeOnIOPool(() -> {
            // On failure nothing is written or notified, so the lists keep showing the earlier
            // data.
            if (fetchCourses()) {
                notifyCoursesChanged(appContext);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first, so the standard widget broadcasts still reach onUpdate and the other
        // callbacks.
        super.onReceive(context, intent);
        if (ACTION_CLEAR_COURSE_DATA.equals(intent.getAction())) {
            Logger2.d(TAG, "clear course data");
            MmkvSharedPrefs.getInstance("course").clear();
            notifyCoursesChanged(context);
        }
    }

    private static RemoteViews createViews(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_course);
        Intent service = new Intent(context, CourseWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent.filterEquals ignores extras, so the intent's own URI is set as its data. This
        // makes each widget id's service intent distinct; otherwise every widget could share one
        // list factory.
        service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.widget_course_list, service);
        views.setEmptyView(R.id.widget_course_list, R.id.widget_course_empty);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // The appWidgetId request code gives each widget its own PendingIntent. FLAG_MUTABLE
            // lets each row's fill-in intent be merged into the template. When the package has no
            // launch intent, rows are left without a tap action.
            views.setPendingIntentTemplate(R.id.widget_course_list, PendingIntent.getActivity(context, appWidgetId, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        }
        return views;
    }

    /** The day's courses and the schedule settings, as the course server gives them, into the store. */
    private static boolean fetchCourses() {
        String authorization = SpeechEngineHelper.getCurrentAuthorization();
        Response courses = Http.get(ApiUrls.COURSE_INFO_DAY_URL).addHeader("Authorization", authorization).execute();
        Response setting = Http.get(ApiUrls.COURSE_SETTING_URL).addHeader("Authorization", authorization).execute();
        // Both responses must succeed, and this method writes both keys or neither.
        if (courses == null || !courses.isSuccess() || setting == null || !setting.isSuccess()) {
            Logger2.e(TAG, "fetchCourses failed: " + courses + " " + setting);
            return false;
        }
        MmkvSharedPrefs coursePrefs = MmkvSharedPrefs.getInstance("course");
        coursePrefs.put("data", courses.getResult());
        coursePrefs.put("setting", setting.getResult());
        return true;
    }

    private static void notifyCoursesChanged(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Covers every placed instance; with no instances the notify reaches no list.
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, CourseWidgetProvider.class));
        manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_course_list);
    }
}
