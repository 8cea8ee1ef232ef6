// Stand-in for the analytics reporting SDK (com.xiaomi.report.EventReporter, outside code that no
// registry serves, see README). The analytics server is a host: each event is merged with the common
// context the caller builds and written to the log; nothing leaves this machine.
package com.xiaomi.report;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class EventReporter {
    private static final String TAG = "EventReporter";
    private static volatile boolean initialized;
    private static volatile String loginUid;

    private EventReporter() {
    }

    public static void init(Context context, String appId, String channel, boolean testConfigOn) {
        initialized = true;
    }

    /** Returns the event's parameters as sent (common context, then the event's own), or null before init. */
    public static Map<String, Object> reportEvent(String eventType, Map<String, ?> params,
            Function0<? extends Map<String, ?>> commonContext) {
        if (!initialized) {
            return null;
        }
        Map<String, Object> all = new LinkedHashMap<>();
        Map<String, ?> common = commonContext == null ? null : commonContext.invoke();
        if (common != null) {
            all.putAll(common);
        }
        if (params != null) {
            all.putAll(params);
        }
        if (loginUid != null) {
            all.put("uid", loginUid);
        }
        Log.d(TAG, eventType + " " + all);
        return all;
    }

    public static void reportLoginEvent(String uid, Function0<? extends Map<String, ?>> commonContext) {
        loginUid = uid;
        reportEvent("login", null, commonContext);
    }

    public static void reportLogoutEvent() {
        reportEvent("logout", null, null);
        loginUid = null;
    }
}
