package com.xiaomi.xiaoailite.widgets.web;

import android.content.Intent;

/**
 * The in-app browser that runs in its own process. It tells the main process when it is started,
 * resumed and stopped (AppStatusUtils counts it as an app activity).
 */
public class BrowserActivity extends WebActivity {
    public static final String ACTION_START = "action_browser_activity_start";
    public static final String ACTION_RESUME = "action_browser_activity_resume";
    public static final String ACTION_STOP = "action_browser_activity_stop";

    @Override
    protected void onStart() {
        super.onStart();
        notifyMainProcess(ACTION_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyMainProcess(ACTION_RESUME);
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifyMainProcess(ACTION_STOP);
    }

    private void notifyMainProcess(String action) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }
}
