/*
 * Sends stored report payloads to the track and performance endpoints over HTTP and handles event
 * records locally. uploadTrack posts the stored text unchanged. uploadPerf first parses the text
 * as a JSON array and wraps it in a RequestDataBuilder envelope with app, device, user and
 * environment fields. Both go through postPayload and postJson, which report success only for HTTP
 * 200. handleEvent forwards ANR content to StatTracker or copies traces, depending on the build
 * mode.
 */
package com.xiaomi.xiaoailite.application.statistic.report;

import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.bluetooth.util.ServerHosts;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.application.log.LogFileWriter;
import com.xiaomi.xiaoailite.application.statistic.event.StatTracker;
import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
final class ReportUploadHelper
{
    private static final String TAG = "ReportUploadHelper";
    private static final String URL_TRACK = "https://api.voice.example/track/v2";
    private static final String URL_PERF = "https://api.voice.example/track/perf";

    /**
     * Each setter writes one snake_case key into the same JSONObject and returns this for
     * chaining; a later call with the same key overwrites the earlier value.
     */
    public static class EventDataBuilder
    {
        private static final String TAG = "DataBuilder";
        private JSONObject data = null;

        public EventDataBuilder()
        {
            data = new JSONObject();
        }

        public EventDataBuilder actionType(int actionType)
        {
            putField("action_type", actionType);
            return this;
        }

        public EventDataBuilder albumId(String albumId)
        {
            putField("album_id", albumId);
            return this;
        }

        /**
         * Returns an empty object when setData(null) cleared the data.
         */
        public JSONObject build()
        {
            return (data != null) ? data : new JSONObject();
        }

        public EventDataBuilder cp(String cp)
        {
            putField("cp", cp);
            return this;
        }

        public EventDataBuilder domain(String domain)
        {
            putField("domain", domain);
            return this;
        }

        public EventDataBuilder endTime(long endTime)
        {
            putField("end_time", endTime);
            return this;
        }

        public EventDataBuilder episode(int episode)
        {
            putField("episode", episode);
            return this;
        }

        public EventDataBuilder loadTime(long loadTime)
        {
            putField("load_time", loadTime);
            return this;
        }

        public EventDataBuilder offset(int offset)
        {
            putField("offset", offset);
            return this;
        }

        public EventDataBuilder position(long position)
        {
            putField("position", position);
            return this;
        }

        public EventDataBuilder requestId(String requestId)
        {
            putField("request_id", requestId);
            return this;
        }

        public EventDataBuilder resourceId(String resourceId)
        {
            putField("resource_id", resourceId);
            return this;
        }

        public EventDataBuilder setData(JSONObject data)
        {
            // Replaces the object built so far: fields set earlier are dropped, and later setters
            // write into the given object.
            this.data = data;
            return this;
        }

        public EventDataBuilder startTime(long startTime)
        {
            putField("start_time", startTime);
            return this;
        }

        public EventDataBuilder succeed(boolean succeed)
        {
            putField("succeed", succeed);
            return this;
        }

        public EventDataBuilder timestamp(long timestamp)
        {
            putField("timestamp", timestamp);
            return this;
        }

        /**
         * A failing put is logged and skipped, so a chain of setters never throws JSONException.
         */
        private void putField(String key, Object value)
        {
            try
            {
                data.put(key, value);
            }
            catch (JSONException e)
            {
                Logger2.error("json-exception", e);
            }
        }
    }

    private static class RequestDataBuilder
    {
        private static final String TAG = "RequestDataBuilder";
        /**
         * Built once and shared by every builder, so each request carries the same env object.
         */
        private static JSONObject envCache;

        private JSONObject params = null;

        public RequestDataBuilder()
        {
            params = new JSONObject();
        }

        public RequestDataBuilder appId(String appId)
        {
            putField("app_id", appId);
            return this;
        }

        public String build()
        {
            return (params != null) ? params.toString() : "";
        }

        /**
         * data and dataArray both write the "data" key, so whichever is called last wins.
         */
        public RequestDataBuilder data(JSONObject data)
        {
            putField("data", data);
            return this;
        }

        public RequestDataBuilder dataArray(JSONArray data)
        {
            // Android's JSONObject.put removes the key when the value is null, so a null array
            // leaves the request with no "data" field.
            putField("data", data);
            return this;
        }

        public RequestDataBuilder deviceId(String deviceId)
        {
            putField("did", deviceId);
            return this;
        }

        public RequestDataBuilder env()
        {
            if (envCache == null) {
                envCache = new JSONObject();
                try {
                    envCache.put("log.version", "1.0");
                    envCache.put("android.sdk.version", "");
                    envCache.put("android.device", Build.DEVICE);
                    envCache.put("android.app.version", "2.12.00");
                    envCache.put("android.androidsdk.version", String.valueOf(Build.VERSION.SDK_INT));
                } catch (JSONException e) {
                    // ignored;
                }
            }

            putField("env", envCache);
            return this;
        }

        public RequestDataBuilder requestId(String requestId)
        {
            putField("sid", requestId);
            return this;
        }

        public RequestDataBuilder userId(String userId)
        {
            putField("uid", userId);
            return this;
        }

        private void putField(String key, Object value)
        {
            try
            {
                this.params.put(key, value);
            }
            catch (JSONException e)
            {
                Logger2.error("json-exception", e);
            }
        }
    }

    private static String readResponseBody(HttpURLConnection connection) throws IOException {
        StringBuffer response = new StringBuffer();
        // Statuses of 400 and above expose their body through getErrorStream, which can be null.
        // Each line read is followed by "\n".
        InputStream stream = connection.getResponseCode() >= 400
                ? connection.getErrorStream() : connection.getInputStream();
        if (stream == null) {
            return "";
        }

        try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, "utf-8"))) {
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
                response.append("\n");
            }
        }
        return response.toString();
    }

    /**
     * 提交事件日志
     */
    static boolean uploadTrack(String report) throws IOException {
        // The report string is posted unchanged as the request body.
        return postPayload(report, URL_TRACK);
    }

    /**
     * Every branch returns true, so RemoteReportHandler removes type 8 records after a single
     * attempt. Only the event name "ANR" has an effect: online builds report it, and auto-test
     * builds copy the ANR traces instead.
     */
    static boolean handleEvent(String content, String eventName) {
        if ("ANR".equals(eventName)) {
            if (CommonUtils.isForOnline()) {
                reportAnr(content);
            } else if (CommonUtils.isForAutoTest()) {
                CommonUtils.copyAnrTracesToSdcard();
            }
            return true;
        }
        return true;
    }

    static boolean uploadPerf(String content) throws IOException {
        // The stored text is parsed into the envelope first, so the posted body is the envelope
        // and not the raw report.
        String body = buildPerfPayload(content);
        return postPayload(body, URL_PERF);
    }

    // utils methods

    private static boolean postPayload(String report, String url) throws IOException {
        if (DebugConfig.isDebugMode()) {
            Logger2.d(TAG, "upload data = " + report);
        }

        // An empty or null report sends nothing and counts as a failure, so the record's attempt
        // count still grows.
        if (!TextUtils.isEmpty(report)) {
            return postJson(url, report);
        } else {
            return false;
        }
    }

    private static void reportAnr(String content) {
        try {
            JSONObject j = new JSONObject();
            // The content becomes the "anrinfo" value of an "appanr" event in the "crash"
            // category.
            j.put("anrinfo", content);
            StatTracker.onEventWithValue("crash", "appanr", j);
        } catch (JSONException e) {
            // ignored
        }
    }

    private static boolean postJson(String urlStr, String data) throws IOException {
        HttpURLConnection connection = null;

        try {
            // The track server is an .example host; the "xiaoailite.example.server" setting
            // points it at a server of this machine.
            URL url = new URL(ServerHosts.resolve(urlStr));
            connection = (HttpURLConnection) url.openConnection();
            // The Date header is raw epoch milliseconds rather than an HTTP date string.
            connection.setRequestProperty("Date", "" + System.currentTimeMillis());
            connection.setRequestProperty("Authorization", SpeechEngineHelper.getCurrentAuthorization());
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Waits at most 15 s to connect and 10 s for each read.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            connection.setRequestProperty("user-agent", CommonUtils.getVoiceAssistUserAgent());
            connection.connect();

            // Closing the writer flushes the whole body before getResponseCode, which completes
            // the request and reads the status.
            try (OutputStream os = connection.getOutputStream()) {
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"))) {
                    writer.write(data);
                }
            }

            int code = connection.getResponseCode();

            if (DebugConfig.isDebugMode()) {
                Logger2.d(TAG, "===========> code: " + code + " response: " + readResponseBody(connection));
            }
            // Auto-test builds log the sent data to a file on success and the response body
            // otherwise.
            if (CommonUtils.isForAutoTest()) {
                if (code == 200) {
                    LogFileWriter.getInstance().logToFile(data);
                } else {
                    LogFileWriter.getInstance().logToFile(readResponseBody(connection));
                }
            }

            // Any status other than 200, including other 2xx codes, is reported to the caller as a
            // failure.
            return code == 200;
        } finally {
            if (connection != null) {
                // Runs after success and after exceptions alike, so the connection is released
                // either way.
                connection.disconnect();
            }
        }
    }

    private static String buildPerfPayload(String result) {
        String deviceId = AppUtils.getDeviceId(VAApplication.getContext());
        final String PREF_APP_ID = "YOUR_APP_ID";

        JSONArray data = null;
        try {
            // On malformed input data stays null, and the request is still built, just without a
            // "data" field.
            data = new JSONArray(result);
        } catch (JSONException e) {
            Logger2.e(TAG, "generateRequestParamsPref", e);
        }

        // The envelope holds app_id, did, uid "noAccount", the shared env object and the parsed
        // data array.
        return new RequestDataBuilder()
                .appId(PREF_APP_ID)
                .deviceId(deviceId)
                .userId("noAccount")
                .env()
                .dataArray(data)
                .build();
    }
}
