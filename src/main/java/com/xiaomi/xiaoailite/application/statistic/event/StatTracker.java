/*
 * Entry point for recording analytics events: after init, each onEvent variant funnels into
 * onEventWithValueAndParam. That method adds default device and time parameters, wraps the event
 * with DataAssembler into a track record carrying device and user ids, and passes its JSON text to
 * LocalReportHandler. Crash-category events are marked for real-time upload.
 * traceAppUnlikelyHappen turns an AppErrorKey into an error event through the same path.
 */
package com.xiaomi.xiaoailite.application.statistic.event;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils2;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.statistic.AppErrorKey;
import com.xiaomi.xiaoailite.application.statistic.report.LocalReportHandler;
import com.xiaomi.xiaoailite.application.statistic.report.RemoteReportHandler;
import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件统计类，提供上报基本API<br>
 * 方法调用时，本类会自动给 data 字段中的 params，添加默认参数，包括 user_agent，occur_time_mills，device_address，device_type, device_version
 */

@Deprecated
public final class StatTracker {

    private static final String TAG = "XAStat";

    private static final boolean DEBUG_MODE = DebugConfig.isDebugMode();

    /**
     * A one-way static switch: set by init and never cleared, and events are dropped while it is
     * false.
     */
    private static boolean initialized = false;

    /**
     * Adds to the passed object in place, overwriting any caller-supplied values under the same
     * five keys; the time is stored as a string of epoch milliseconds.
     */
    private static void addDefaultParams(JSONObject params) {
        try {
            params.put(StatConstants.CommonParams.USER_AGENT, CommonUtils.getVoiceAssistUserAgent());
            params.put(StatConstants.CommonParams.OCCUR_TIME_MILLS, String.valueOf(System.currentTimeMillis()));
            params.put(StatConstants.CommonParams.DEVICE_ADDRESS, DeviceInfoUtils2.getDeviceAddress());
            params.put(StatConstants.CommonParams.DEVICE_TYPE, DeviceInfoUtils2.getDeviceType());
            params.put(StatConstants.CommonParams.DEVICE_VERSION, DeviceInfoUtils2.getDeviceVersion());
        } catch (JSONException exception) {
            Logger2.e(TAG, "addDefaultParams exception: " + exception.toString());
        }
    }

    /**
     * Synchronized, with the flag set before the remote check, so concurrent or repeated calls run
     * that check at most once.
     */
    public static synchronized void init() {
        if (!initialized) {
            initialized = true;
            RemoteReportHandler.getsInstance().check(false);
        }
    }

    public static void onEvent(String category, String type) {
        onEventWithValueAndParam(category, type, null, null);
    }

    public static void onEventWithParams(String category, String type, final JSONObject params) {
        onEventWithValueAndParam(category, type, null, params);
    }

    public static void onEventWithValue(String category, String type, Object value) {
        onEventWithValueAndParam(category, type, value, null);
    }

    /**
     * The caller's params object is changed by this call, because the defaults are added to it
     * directly.
     */
    public static void onEventWithValueAndParam(String category, String type, Object value, JSONObject params) {

        if (!initialized) {
            return;
        }

        if (params == null) {
            params = new JSONObject();
        }

        addDefaultParams(params);

        JSONObject eventParams = params;
        String did = AppUtils.getDeviceId(VAApplication.getContext());
        AccountInfo2 accountInfo = VAApplication.getInstance().getAccountUserCase().getAccountInfo();
        // Without account info the uid becomes noAccount; the result of buildData, possibly null,
        // is passed straight into buildTrack.
        JSONObject trackData = DataAssembler.buildTrack("YOUR_APP_ID", did, accountInfo != null ? accountInfo.userId() : "noAccount", DataAssembler.buildData(category, type, value, eventParams));

        // A failed assembly still leads to a report call, with an empty string.
        String result = trackData == null ? "" : trackData.toString();
        if (DEBUG_MODE) {
            Logger2.d(TAG, "onEventWithValueAndParam: result = " + result);
        }

        boolean realTimeUpload = StatConstants.EventCategories.CATEGORY_CRASH.equals(category);
        LocalReportHandler.getsInstance().report(result, realTimeUpload);
    }

    /**
     * Returns without reporting when the event or its key is null or empty; params is added only
     * when it is non-null.
     */
    public static <T extends AppErrorKey> void traceAppUnlikelyHappen(T unlikelyEvent, String params) {
        boolean isEmptyUnlikelyEvent = unlikelyEvent == null || StringUtils.isEmpty(unlikelyEvent.getKey());
        if (isEmptyUnlikelyEvent) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StatConstants.CommonParams.UNLIKLY_EVENT_NAME, unlikelyEvent.getKey());
            if (params != null) {
                jsonObject.put(StatConstants.CommonParams.UNLIKLY_EVENT_PARAM, params);
            }
            StatTracker.onEventWithParams(StatConstants.EventCategories.CATEGORY_ERROR, StatConstants.EventNames.APP_ERROR, jsonObject);
        } catch (JSONException exception) {
            Logger2.e(TAG, "[traceAppUnlikelyHappen] + name => " + unlikelyEvent.getKey() + ",params => " + params);
        }
    }
}
