/*
 * Fetches the miot device list as JSON with a GET to the device-list endpoint, sending the current
 * speech-engine authorization as the Authorization header. A reply whose status code is 200 is
 * stored through SPUtils under miot_device_list and returned. An empty or invalid reply clears
 * that stored entry, and every failure path returns an empty string.
 */
package com.xiaomi.xiaoailite.application.request;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.application.utils.ApiUrls;
import com.xiaomi.xiaoaiupdate.util.HttpClient;
import com.xiaomi.xiaoailite.utils.json.JsonUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.HashMap;

public class RequestManager {
    private static final String TAG = "RequestManager";

    public static String requestMiotList(){
        HashMap<String, String> headers = new HashMap<>();
        String authorization = SpeechEngineHelper.getCurrentAuthorization();
        // Without authorization no request is made and the stored list is left untouched.
        if (TextUtils.isEmpty(authorization)){
            Logger2.logDebug(TAG, "NO Authorization For requestMiotList");
            return "";
        }else {
            headers.put("Authorization",authorization);
        }

        try {
            String json = HttpClient.requestFromNetwork(ApiUrls.DEVICE_LIST_URL, headers, null, "GET");
            if (!TextUtils.isEmpty(json)){
                RequestResult requestResult = JsonUtils2.parseObject(json, RequestResult.class);
                if (RequestResult.isValid(requestResult)){
                    SPUtils.getInstance().put("miot_device_list",json);
                    Logger2.logDebug(TAG,"requestMiotList: result = " + json);
                    return json;
                }else {
                    Logger2.logError(TAG,"can not parse result :: " + json);
                    SPUtils.getInstance().remove("miot_device_list");
                }
            }else {
                SPUtils.getInstance().remove("miot_device_list");
                Logger2.logError(TAG,"can not get miot device from network request");
            }
        } catch (Exception e) {
            // An exception during the request or parsing also leaves the stored list as it was,
            // unlike the empty and invalid cases above.
            Logger2.logError(TAG,"requestMiotList Exception ", e);
        }
        return "";
    }
}
