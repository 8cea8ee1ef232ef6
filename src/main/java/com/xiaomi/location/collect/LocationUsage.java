package com.xiaomi.location.collect;

import android.content.Context;
import android.content.SharedPreferences;

import app.location.log.AppLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Reports the location usage counts that UsageStatistics saved at the last shutdown
 * ("nlp_record_for_shutdown"). Started by CollectManager while usage collection is on; the counts
 * are cleared once the server took them.
 */
public class LocationUsage {
    public static final int USAGE_REPORT_ID = 10;
    private static LocationUsage instance;
    private final Context context;
    private boolean started;

    private LocationUsage(Context context) {
        this.context = context;
    }

    public static synchronized LocationUsage get(Context context) {
        if (instance == null) {
            instance = new LocationUsage(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    boolean report() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("nlp_record_for_shutdown", Context.MODE_PRIVATE);
            Map<String, ?> counts = prefs.getAll();
            if (counts.isEmpty()) {
                return false;
            }
            JSONObject report = new JSONObject()
                    .put("report_id", USAGE_REPORT_ID)
                    .put("report_data", new JSONObject(counts));
            if (DataManagerServer.uploadLocation3Data(context, report.toString())) {
                prefs.edit().clear().commit();
                return true;
            }
        } catch (Exception e) {
            AppLog.error("LocationUsage", "report e:", e);
        }
        return false;
    }
}
