/*
 * Serializes the account and device identifiers for the page's getUserInfo call under the fixed
 * key getUserInfo, echoing the caller's id.
 */
package com.xiaomi.xiaoailite.presenter.main.js.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to the page's getUserInfo: the sign-in state with its token, the device and user ids
 * and the client id the page calls the cloud with.
 */
public final class UserInfoMessage {
    private final String id;
    private final String accessToken;
    private final String openId;
    /**
     * Kept as a string, so the page receives a JSON string, not a boolean.
     */
    private final String isLogin;
    private final String deviceId;
    private final String userId;
    private final String clientId;

    /**
     * All seven values are strings in a fixed order, so a swapped argument compiles unnoticed.
     */
    public UserInfoMessage(String id, String accessToken, String openId, String isLogin, String deviceId,
                           String userId, String clientId) {
        this.id = id;
        this.accessToken = accessToken;
        this.openId = openId;
        this.isLogin = isLogin;
        this.deviceId = deviceId;
        this.userId = userId;
        this.clientId = clientId;
    }

    /** {"getUserInfo":{"id":..,"accessToken":..,"openId":..,"isLogin":..,"deviceId":..,"userId":..,"clientId":..}} */
    public String toJsonString() {
        try {
            JSONObject data = new JSONObject();
            data.put("id", id);
            data.put("accessToken", accessToken);
            data.put("openId", openId);
            data.put("isLogin", isLogin);
            data.put("deviceId", deviceId);
            data.put("userId", userId);
            data.put("clientId", clientId);
            // org.json leaves out null values, and a JSONException is rethrown as
            // IllegalStateException.
            return new JSONObject().put("getUserInfo", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
