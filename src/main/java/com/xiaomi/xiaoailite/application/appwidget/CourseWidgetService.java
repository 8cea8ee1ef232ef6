package com.xiaomi.xiaoailite.application.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the course widget's list its rows (CourseRemoteViewsFactory).
 */
public class CourseWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new CourseRemoteViewsFactory(getApplicationContext(), intent);
    }
}
