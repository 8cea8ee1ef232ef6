/*
 * Sets up and tears down the map service singleton. initAMapSdk installs a connection listener and
 * a protocol-message callback, both of which only log, then calls init with the application
 * context and logs any exception. The availability status read from protocol messages is only
 * logged and does not set AutoNaviControl's readiness flag, which comes from getAmapStatus.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.a;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.b.a.dataservice.command.c_2;
import com.b.a.a.g.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviManager {

    private final static String TAG = "NaviManager";

    public static void destroy() {
        a_2.getInstance().destory(VAApplication.getContext());
    }

    public static void initAMapSdk() {
        Logger2.d(TAG, "initAMapSdk");
        a_2.getInstance().setIServiceListener(new com.b.a.a.e.a_2() {

            @Override
            public void onServiceConnected() {
                Logger2.e(TAG, "amap onServiceConnected");
            }

            @Override
            public void onServiceDisconnected() {
                Logger2.e(TAG, "amap onServiceDisconnected");
            }
        });

        a_2.getInstance().setProtocolMessageCallback(new c_2() {

            @Override
            public void onProtocolMessageCallback(String message) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // Only messages whose function equals amap_available, ignoring case, and that
                    // carry a data object are examined; status 1 and 0 are logged, while other
                    // values or a missing status, read as -1, are ignored.
                    if ("amap_available".equalsIgnoreCase(jsonObject.optString("function"))) {
                        if (jsonObject.optJSONObject("data") != null) {
                            int status = jsonObject.optJSONObject("data").optInt("status", -1);
                            if (status == 1) { // 地图服务可用
                                Logger2.e(TAG, "amap service_available_yes");
                            } else if (status == 0) { // 地图服务不可用
                                Logger2.e(TAG, "amap service_available_no");
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger2.e(TAG, "onProtocolMessageCallback json error", e);
                }
            }
        });
        try {
            a_2.getInstance().init(VAApplication.getContext());
        } catch (Exception e) {
            Logger2.e(TAG, "initAMapSdk exception: " + e.toString());
        }
    }
}
