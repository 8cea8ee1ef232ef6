/*
 * Helpers for the OAuth code: turning a server token response into TokenInfo, parsing JSON text
 * without throwing, and URL-encoding values.
 */
package com.xiaomi.xiaoailite.data.account;

import android.text.TextUtils;

import com.xiaomi.xiaoailite.domain.account.model.TokenInfo;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.net.URLEncoder;

import org.json.JSONObject;

final class AccountUtils {

    private static final String TAG = "AccountUtils";

    /**
     * 解析服务器端返回的 Token 对应的 Json 对象为 TokenInfo 对象
     *
     * @param json 服务器端返回的 Token 对应的 json 对象
     * @return 解析后的 TokenInfo，access_token 为空时返回 null
     */
    static TokenInfo parseTokenInfo(JSONObject json) {
        String accessToken = json.optString("access_token");
        if (TextUtils.isEmpty(accessToken)) {
            Logger2.d(TAG, "jsonToTokenInfo get access_token empty");
            return null;
        }
        // Other missing fields fall back to empty text or 0, while the mac fields fall back to
        // null so that saving can skip them.
        String openId = json.optString("openId");
        String refreshToken = json.optString("refresh_token");
        long expiresTime = json.optLong("expires_in");
        String macKey = json.optString("mac_key", null);
        String macAlgorithm = json.optString("mac_algorithm", null);
        long lastRefreshTime = System.currentTimeMillis() / 1000L; // token 成功获取时间，秒为单位
        return TokenInfo.create(accessToken, refreshToken, openId, expiresTime, lastRefreshTime, macKey, macAlgorithm);
    }

    /**
     * Any exception from the constructor, such as for malformed or null text, is logged and turned
     * into a null result, so callers must check for null.
     */
    static JSONObject parseJson(String content) {
        try {
            return new JSONObject(content);
        } catch (Exception e) {
            Logger2.w(TAG, "jsonToTokenInfo failed " + e, e);
        }
        return null;
    }

    /**
     * Uses form encoding, so a space becomes '+'; a failure returns empty text instead of
     * throwing.
     */
    static String encodeUrl(String value) {
        try {
            return URLEncoder.encode(value, "utf8");
        } catch (Exception e) {
            Logger2.w(TAG, "encodeUrl failed", e);
            return "";
        }
    }

}
