/*
 * Uploads the crash traces that MetokCrash keeps in the "metok_crash" preferences once Wi-Fi
 * connects. After start registers a Wi-Fi listener, a connection posts a message delayed by 20
 * seconds to a private HandlerThread, at most once per 24 hours. That thread checks the feature
 * flag and Wi-Fi again, then sends all stored entries as one report. The store is cleared only
 * when the server reports no error. init also installs the crash handler, and stop unregisters the
 * listener and drops a pending upload.
 */
package com.xiaomi.location.collect.quality;

import app.location.log.AppLog;
import app.cell.ConnectivityMonitor;
import app.cell.WifiMonitor;
import app.device.HttpsUtils;
import app.location.cache.WifiInfo2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.location.collect.CollectConfig;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QualityManager {
    private static final long SEND_MESSAGE_DELAY_TIME = 1000 * 20;
    private static final int MSG_WIFI_CONNECTED = 100;
    private static final String TAG = "QualityManager";
    public static final int CRASH_REPORT_ID = 8;
    public static final int TRAFFIC_REPORT_ID = 7;
    public static final int LOCATION_QUALITY_REPORT_ID = 9;
    /**
     * 24 hours in milliseconds (86,400,000), the minimum gap between scheduled uploads.
     */
    private static final long MIN_UPLOAD_INTERVAL = 1000 * 60 * 60 * 24;
    private static QualityManager sInstance;
    private boolean mStarted = false;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private DefaultWifiListener mWifiListener;
    private Context mContext;
    /**
     * Static and starting at 0, so the first connection always passes the throttle. It is set when
     * the message is scheduled, so a failed upload is not tried again until a day later.
     */
    private static long sLastUploadTime;
    private SharedPreferences mPreferences;

    private QualityManager(Context context) {
        mContext = context;
        mWifiListener = new DefaultWifiListener();
        mHandlerThread = new HandlerThread("quality_manager");
        // The thread is started before getLooper, which returns null for a thread that is not
        // running. Every upload then runs on this thread and not on the caller's.
        mHandlerThread.start();
        mHandler = new DefaultHandler(mHandlerThread.getLooper());
    }

    public static QualityManager get() {
        return sInstance;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new QualityManager(context);
        }
        // Called on every init, but MetokCrash creates its handler only on the first call.
        MetokCrash.init(context);
    }

    private class DefaultHandler extends Handler {

        public DefaultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WIFI_CONNECTED:
                    reportQualityInfo();
                    break;
                default:
                    AppLog.warn(TAG, "wrong message type: " + msg.what);
                    break;
            }
        }
    }

    private void reportQualityInfo() {
        try {
            // Checked here and not when the message is posted, because the flag and the connection
            // can change during the 20-second delay.
            if (!CollectConfig.get().featureCollectMetokQuality()) {
                return;
            }
            // only report while on wifi
            if (!ConnectivityMonitor.getInstance().isWifiConnected()) {
                return;
            }
            uploadCrashInfo("metok_crash", CRASH_REPORT_ID);
        } catch (Exception e) {
            AppLog.error(TAG, "reportQualityInfo err" + e.toString());
        }
    }

    /**
     * Returns "" when nothing is stored, and null when encoding, URL or header building fails.
     * Otherwise it returns the server response, or "" if an exception happens before the post
     * completes.
     */
    private String uploadCrashInfo(String preName, int reqId) {
        JSONObject reportJson = new JSONObject();
        JSONArray arrayJson = new JSONArray();
        String result = "";
        try {
            mPreferences = mContext.getSharedPreferences(preName, Context.MODE_PRIVATE);

            Map<String, ?> entries = mPreferences.getAll();
            if (entries == null || entries.isEmpty()) {
                return "";
            }
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                String value = (String) entry.getValue();
                String replace = value.replace("'", "\"");
                JSONObject info = new JSONObject(replace);
                arrayJson.put(info);
            }
            reportJson.put("report_id", reqId);
            reportJson.put("report_data", arrayJson);
            String post = HttpsUtils.encodeParam(reportJson.toString());
            if (post == null || post.isEmpty()) {
                return null;
            }
            String url = HttpsUtils.buildGeoUrl(CollectConfig.get().getMetokServerUrl(), HttpsUtils.getReportPath(), post);
            if (url == null) {
                return null;
            }

            Map<String, String> headMap = HttpsUtils.getMiuiHeaders(mContext);
            if (headMap == null) {
                AppLog.error(TAG, "generate head failed");
                return null;
            }
            result = HttpsUtils.postForString(url, post, headMap);
            AppLog.debug(TAG, "up ci:" + (result == null ? "null" : result));
            // The store is cleared only when the reply parses as JSON and its err field is false.
            // optBoolean also gives false when err is missing. In any other case the entries stay
            // for the next attempt.
            if (result != null && !result.isEmpty()) {
                JSONObject netResult = new JSONObject(result);
                boolean err = netResult.optBoolean("err");
                if (!err) {
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.clear();
                    editor.commit();
                }
            }
        } catch (Exception e) {
            AppLog.error(TAG, "uploadCrashInfo err :" + e.toString());

        }

        return result;
    }

    public void start() {
        // mStarted keeps the listener from being added twice, or removed when it was never added.
        if (!mStarted) {
            mStarted = true;
            WifiMonitor.getInstance().addListener(mWifiListener);
        }
    }

    public void stop() {
        if (mStarted) {
            WifiMonitor.getInstance().removeListener(mWifiListener);
            // Drops an upload that is scheduled but has not run yet.
            if (mHandler != null && mHandler.hasMessages(MSG_WIFI_CONNECTED)) {
                mHandler.removeMessages(MSG_WIFI_CONNECTED);
            }
            mStarted = false;
        }
    }

    private class DefaultWifiListener implements WifiMonitor.WifiListener {

        @Override
        public void onWifiScanDone(List<WifiInfo2> wifiInfos, int numConnected) {
            AppLog.debug(TAG, "onWifiScanDone");
        }

        @Override
        public void onConnected(WifiInfo2 connectedWifi) {
            // For example, a connection 10 hours after the last scheduled upload returns here,
            // while one 25 hours after it schedules a new upload.
            if (System.currentTimeMillis() - sLastUploadTime < MIN_UPLOAD_INTERVAL) {
                return;
            }
            sLastUploadTime = System.currentTimeMillis();

            if (mHandler != null) {

                Message message = mHandler.obtainMessage(MSG_WIFI_CONNECTED, connectedWifi);
                mHandler.sendMessageDelayed(message, SEND_MESSAGE_DELAY_TIME);
            }
        }

        @Override
        public void onDisconnected(WifiInfo2 disconnectedWifi) {
            AppLog.debug(TAG, "onDisconnected");
        }

    }
}
