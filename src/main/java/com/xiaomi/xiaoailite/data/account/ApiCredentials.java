/*
 * Holds the app's OAuth client id, secret and redirect URL in static fields for the whole process.
 * config must run before any getter is used, otherwise they return null; a later call overwrites
 * all three values.
 */
package com.xiaomi.xiaoailite.data.account;

/**
 * App OAuth 配置（clientId、clientSecret、redirectUrl）
 */
public class ApiCredentials {
    private static String clientId;
    private static String clientSecret;
    private static String redirectUrl;

    public static void config(String cId, String cSecret, String rUrl) {
        clientId = cId;
        clientSecret = cSecret;
        redirectUrl = rUrl;
    }

    /**
     * 获取App的clientId
     */
    public static String getAppOAuthClientId() {
        return clientId;
    }

    /**
     * 获取App的clientSerect
     */
    public static String getAppOAuthClientSerect() {
        return clientSecret;
    }

    /**
     * 获取App的redirectUrl
     */
    public static String getAppOAuthRedirectUrl() {
        return redirectUrl;
    }
}
