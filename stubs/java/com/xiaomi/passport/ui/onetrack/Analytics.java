// Stand-in for the passport UI's analytics (a report service): click events go to the log.
package com.xiaomi.passport.ui.onetrack;

import android.util.Log;

public final class Analytics {
    private Analytics() {
    }

    public static void clickEvent(String event) {
        Log.d("PassportAnalytics", "click " + event);
    }
}
