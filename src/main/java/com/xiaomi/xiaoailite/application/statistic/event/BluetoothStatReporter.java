package com.xiaomi.xiaoailite.application.statistic.event;

import com.xiaomi.bluetooth.report.ReportApi;
import com.xiaomi.bluetooth.report2.ReportCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Takes the headset part's events into StatTracker, which adds the common parameters, keeps each
 * event and uploads it to the track server: ReportManager's record calls (category, action, value,
 * parameters) and ReportV3's events (event type as category, page as action). Handed to
 * ReportManager.init when the app sets up the headset part.
 */
@Deprecated
public final class BluetoothStatReporter implements ReportApi, ReportCallback {

    @Override
    public void record(String category, String action) {
        StatTracker.onEvent(category, action);
    }

    @Override
    public void record(String category, String action, Object value) {
        StatTracker.onEventWithValue(category, action, value);
    }

    @Override
    public void record(String category, String action, Object value, Map<String, String> params) {
        StatTracker.onEventWithValueAndParam(category, action, value, DataAssembler.toJson(params));
    }

    @Override
    public void record(String category, String action, Map<String, String> custom) {
        StatTracker.onEventWithParams(category, action, DataAssembler.toJson(custom));
    }

    @Override
    public void report(String pageName, String actionName, Map<String, Object> params) {
        StatTracker.onEventWithParams(pageName, actionName, params == null ? null : new JSONObject(params));
    }
}
