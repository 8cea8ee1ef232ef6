/*
 * Holds the legacy ReportApi and routes the deprecated record calls to it, after merging default
 * parameters from DeviceInfoUtils2. init must run first; it also initializes ReportV3 with the
 * given callback. initOnetrack separately initializes the OnetrackReporter singleton. Until init
 * sets the ReportApi, each record call logs a debug line and drops the event.
 */
package com.xiaomi.bluetooth.report;

import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.onetrack.ReportListener;
import com.xiaomi.bluetooth.report2.ReportCallback;
import com.xiaomi.bluetooth.report2.ReportV3;
import com.xiaomi.bluetooth.util.DeviceInfoUtils2;

import java.util.Map;

public final class ReportManager {

    private static final String TAG = "ReportManager";
    /**
     * Created eagerly when the class loads, and getInstance always returns this one object.
     */
    private static ReportManager INSTANCE = new ReportManager();
    private ReportApi reportApi;

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void init(ReportApi reportApi, ReportCallback reportCallback) {
        this.reportApi = reportApi;
        // Stores the ReportApi before initializing ReportV3, so the legacy records work even if
        // ReportV3 initialization fails.
        ReportV3.init(reportCallback);
    }

    public void initOnetrack(ReportListener listener) {
        OnetrackReporter.getInstance().init(listener);
    }

    @Deprecated
    public void record(String activity, String action) {
        // The null literal matches both three-argument overloads, and Java picks the more specific
        // Map version, so this call reaches the params overload below, not the value overload.
        record(activity, action, null);
    }

    @Deprecated
    public void record(String activity, String action, Object value) {
        // value is typed Object, so only the four-argument overload applies, with null params.
        record(activity, action, value, null);
    }

    @Deprecated
    public void record(String activity, String action, Object value, Map<String, String> params) {
        // There is no queue: events recorded before init are lost, leaving only a debug log entry.
        if (reportApi == null) {
            LogManager.debug(TAG, "mReportApi is null, init is terrible delay!!!");
            return;
        }
        // The caller's params, possibly null, go through DeviceInfoUtils2.addDefaultParams, and
        // its returned map is what reportApi receives.
        Map<String, String> defaultParams = DeviceInfoUtils2.addDefaultParams(params);
        reportApi.record(activity, action, value, defaultParams);
    }

    @Deprecated
    public void record(String activity, String action, Map<String, String> params) {
        if (reportApi == null) {
            LogManager.debug(TAG, "mReportApi is null, init is terrible delay!!!");
            return;
        }
        Map<String, String> defaultParams = DeviceInfoUtils2.addDefaultParams(params);
        reportApi.record(activity, action, defaultParams);
    }
}
