package com.xiaomi.xiaoailite.presenter.activity;

import com.xiaomi.xiaoailite.widgets.web.WebActivity;

/**
 * The in-app page where a class schedule is imported from a school's educational system; the
 * page's closeWebView call closes it like the other web pages.
 */
public class ScheduleEducationalImportActivity extends WebActivity {
}
